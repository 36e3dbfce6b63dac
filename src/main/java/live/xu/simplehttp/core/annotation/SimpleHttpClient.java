package live.xu.simplehttp.core.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * http请求注解，添加该注解的接口会被识别为一个httpclient请求接口
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface SimpleHttpClient {

    /**
     * 目标服务的域名
     *
     * @return
     */
    String[] domain() default {};

    /**
     * 目标服务的服务名
     *
     * @return
     */
    String serviceName() default "";

    /**
     * 是否mock数据，默认关闭
     *
     * @return
     */
    boolean mock() default false;

    /**
     * mock类
     *
     * @return
     */
    Class<?> mockClass() default void.class;

}
