package OSeG0eSeE.g0gE.OsoeEsg;

import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Stand-in for RxHttp's HttpsUtils (called members only): SEoGg() gives the SSL socket factory and
 * trust manager the okhttp clients are built with; here the platform's default trust store.
 */
public class SGos00sO0S_2 {

    /** SSLParams */
    public static class SEoGg_2 {
        public SSLSocketFactory SGos00sO0S;
        public X509TrustManager esEege;
    }

    /** getSslSocketFactory() */
    public static SEoGg_2 SEoGg() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            X509TrustManager trustManager = (X509TrustManager) factory.getTrustManagers()[0];
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{trustManager}, null);
            SEoGg_2 params = new SEoGg_2();
            params.SGos00sO0S = context.getSocketFactory();
            params.esEege = trustManager;
            return params;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
