package live.xu.simplehttp.core.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import live.xu.simplehttp.core.convert.ResultObjectConvert;

/**
 * 配置请求结果处理器
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface SimpleResultHandler {

    /**
     * 结果转换器
     *
     * @return
     */
    Class<? extends ResultObjectConvert> convertClass();

}
