/* Stands in for the native image-processing library that BgStickerActivity loads with
 * System.loadLibrary("NativeImageProcessor"). It is empty: the photo filters it served are done
 * in Java by the com.zomato.photofilters stand-ins in stubs/com/zomato/photofilters. */
