package live.xu.simplehttp.core.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import live.xu.simplehttp.core.config.HttpBodyTypeEnum;

/**
 * 请求体，body参数注解
 */
@Target({ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface SimpleBody {

    /**
     * http请求支持类型，默认json
     *
     * @return
     */
    HttpBodyTypeEnum bodyType() default HttpBodyTypeEnum.JSON;

}
