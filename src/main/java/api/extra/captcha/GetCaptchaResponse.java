/*
 * Holds a captcha response's fields and turns its question text into the prompt to show: the text
 * between the first pair of double quotes after the first '>', or, when that cannot be cut out,
 * the whole text rendered as HTML with span, class and highlight swapped for a red font.
 */
package api.extra.captcha;

import android.text.Html;
import android.text.TextUtils;

import com.taobao.jusdk.exception.JuException;

public class GetCaptchaResponse {
    public String imgurl;
    public String imgid;
    public String isopen;
    public String imgtitle;
    public String questiontext;

    public static CharSequence getClickText(GetCaptchaResponse captchaResponse) {
        CharSequence res = null;
        try {
            int locFrom = captchaResponse.questiontext.indexOf(">");
            int leftIndex = captchaResponse.questiontext.indexOf("\"", locFrom);
            int rightIndex = captchaResponse.questiontext.indexOf("\"", leftIndex + 1);
            res = captchaResponse.questiontext.substring(leftIndex + 1, rightIndex);
            if (TextUtils.isEmpty(res)) {
                // Throwing here lands in the catch below, so an empty quoted part also falls back
                // to the HTML rendering.
                throw new JuException("Captcha question parse error.");
            }
        } catch (Exception ex) {
            res = Html.fromHtml(captchaResponse.questiontext.replaceAll("span", "font").replace("class", "color")
                    .replace("highlight", "red"));
        }
        return res;
    }
}
