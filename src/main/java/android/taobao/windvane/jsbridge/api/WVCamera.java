/*
 * A static registration hook that takes a class object and keeps nothing.
 */
package android.taobao.windvane.jsbridge.api;

/**
 * The photo API's settings: the service that uploads the pictures a page takes. No bridge call in
 * this build takes photos, so the service is not kept.
 */
public class WVCamera {

    public static void registerUploadService(Class<?> uploadService) {
    }
}
