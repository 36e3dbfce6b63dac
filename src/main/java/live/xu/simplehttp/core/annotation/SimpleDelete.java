package live.xu.simplehttp.core.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import live.xu.simplehttp.core.config.MultiModeEnum;

/**
 * http delete请求注解
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface SimpleDelete {

    /**
     * 请求服务url的value值
     *
     * @return
     */
    String value();

    /**
     * 请求超时时间
     *
     * @return
     */
    long timeout() default 10000L;

    /**
     * 固定请求头，可以配置多个参数
     *
     * @return
     */
    String[] headers() default {};

    /**
     * 相同请求的处理模式，默认SINGLE
     *
     * @return
     */
    MultiModeEnum multiMode() default MultiModeEnum.SINGLE;
}
