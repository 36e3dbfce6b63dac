/*
 * Runtime-retained parameter annotation for a request header argument; value names the header and
 * defaults to an empty string.
 */
package live.xu.simplehttp.core.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface SimpleHeader {

    /**
     * 映射的header字段
     * @return
     */
    String value() default "";

}
