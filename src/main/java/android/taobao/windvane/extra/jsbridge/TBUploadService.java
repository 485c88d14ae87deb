package android.taobao.windvane.extra.jsbridge;

/**
 * The app's upload service for the photo API (registered with WVCamera.registerUploadService).
 */
public class TBUploadService {
}
