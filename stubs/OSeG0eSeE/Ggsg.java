package OSeG0eSeE;

/**
 * Stand-in for the RxHttp request entry (not served by any registry here), under the name the app
 * calls: eSGgggO(url) starts a JSON POST. The request itself is made by okhttp, see soeOsossE.
 */
public class Ggsg {

    /** postJson(url): a POST whose body is the JSON object of the params added to it. */
    public static soeOsossE eSGgggO(String url) {
        return new soeOsossE(url);
    }
}
