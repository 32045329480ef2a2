package rxhttp;

/**
 * Stand-in for the RxHttp request entry (not served by any registry here): postJson(url) starts a
 * JSON POST. The request itself is made by okhttp, see RxHttpJsonParam.
 */
public class RxHttp {

    /** A POST whose body is the JSON object of the params added to it. */
    public static RxHttpJsonParam postJson(String url) {
        return new RxHttpJsonParam(url);
    }
}
