package rxhttp.wrapper.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Stand-in for RxHttp's @Domain: names a base-URL field (see rxhttp.RxHttpJsonParam). */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.FIELD)
public @interface Domain {
    String name();
}
