package core.editor.tools;

/**
 * State shared by the editor screen; the counter is set back to zero when BgStickerActivity opens
 * and when it is left.
 */
public class EditorState {
    /**
     * This is static, so it outlives any one activity. Resetting it on open and on leave keeps
     * each visit separate.
     */
    public static int counter;
}
