package android.taobao.windvane.jsbridge.api;

/**
 * The photo API's settings: the service that uploads the pictures a page takes.
 */
public class WVCamera {

    private static Class<?> sUploadService;

    public static void registerUploadService(Class<?> uploadService) {
        sUploadService = uploadService;
    }
}
