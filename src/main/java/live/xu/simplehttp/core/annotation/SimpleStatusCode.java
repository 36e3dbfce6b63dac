package live.xu.simplehttp.core.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 配置状态码值
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface SimpleStatusCode {

    /**
     * 成功状态码
     */
    int[] successStatusCode() default {};

    /**
     * 失败状态码
     */
    int[] errorStatusCode() default {};

}
