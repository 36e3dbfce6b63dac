/*
 * Picks one converter to turn an HTTP result into the method's return value. The method's own
 * custom converter is asked first. After that the list is walked in order, and the first converter
 * whose support returns true does the conversion. The constructor seeds five defaults, and add and
 * addAll put new converters ahead of them.
 */
package live.xu.simplehttp.core.convert;

import java.util.ArrayList;
import java.util.List;

import live.xu.simplehttp.core.convert.impl.ResultHttpStatusErrorObjectConvert;
import live.xu.simplehttp.core.convert.impl.ResultJson2ObjectConvert;
import live.xu.simplehttp.core.convert.impl.ResultStringObjectConvert;
import live.xu.simplehttp.core.convert.impl.ResultText2ObjectConvert;
import live.xu.simplehttp.core.convert.impl.ResultVoidObjectConvert;
import live.xu.simplehttp.core.executor.Invocation;
import live.xu.simplehttp.core.executor.http.HttpResult;

/**
 * 请求结果转换器集合，方法上自定义的转换器优先，其次按顺序匹配
 */
public class ResultObjectConverts {
    private final List<ResultObjectConvert> resultObjectConverts = new ArrayList<>();

    public ResultObjectConverts() {
        // Order is priority: when several converters support a result, the one earlier in this
        // list wins.
        resultObjectConverts.add(new ResultHttpStatusErrorObjectConvert());
        resultObjectConverts.add(new ResultVoidObjectConvert());
        resultObjectConverts.add(new ResultStringObjectConvert());
        resultObjectConverts.add(new ResultJson2ObjectConvert());
        resultObjectConverts.add(new ResultText2ObjectConvert());
    }

    /**
     * 添加转换器到最前面
     *
     * @param resultObjectConvert 转换器
     */
    public void add(ResultObjectConvert resultObjectConvert) {
        // Inserts at index 0, so the converter added most recently is consulted before all earlier
        // ones and before the defaults.
        resultObjectConverts.add(0, resultObjectConvert);
    }


    /**
     * 添加转换器，保持传入的顺序
     *
     * @param resultObjectConverts 转换器
     */
    public void addAll(List<ResultObjectConvert> resultObjectConverts) {
        if (resultObjectConverts == null || resultObjectConverts.isEmpty()) {
            return;
        }

        // Walks backwards because each add prepends. Example: [A, B] adds B and then A, which
        // leaves [A, B, defaults...].
        for (int i = resultObjectConverts.size() - 1; i >= 0; i--) {
            add(resultObjectConverts.get(i));
        }
    }

    /**
     * 转换请求结果
     */
    public Object convert(HttpResult result, Invocation invocation) {
        ResultObjectConvert customResultObjectConvert = invocation.getMethodConfig().getCustomResultObjectConvert();

        // If the custom converter does not support this result, the list below is still tried.
        if (customResultObjectConvert != null && customResultObjectConvert.support(result, invocation)) {
            return customResultObjectConvert.convert(result, invocation);
        }

        for (ResultObjectConvert resultObjectConvert : resultObjectConverts) {
            if (!resultObjectConvert.support(result, invocation)) {
                continue;
            }
            return resultObjectConvert.convert(result, invocation);
        }
        // Returns null when no converter supports the result.
        return null;
    }
}
