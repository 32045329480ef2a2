package OSeG0eSeE.g0gE.sosS0Es0e;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Stand-in for RxHttp's @Domain: names a base-URL field (see OSeG0eSeE.soeOsossE). */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.FIELD)
public @interface SEoGg_2 {
    String name();
}
