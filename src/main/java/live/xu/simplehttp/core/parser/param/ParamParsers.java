/*
 * Fills one MethodConfig by running seven parameter parsers in the order they are added in the
 * constructor, each writing its own part. The path variable parser reads the api already stored in
 * the config, so the config must hold the api before parse is called.
 */
package live.xu.simplehttp.core.parser.param;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import live.xu.simplehttp.core.config.MethodConfig;

/**
 * 参数解析器列表
 * @see ParamParser
 *
 */
public class ParamParsers implements ParamParser {

    private final List<ParamParser> paramParserList = new ArrayList<>();

    public ParamParsers() {
        paramParserList.add(new SimplePathVariableParamParser());
        paramParserList.add(new SimpleHeaderParamParser());
        paramParserList.add(new SimpleBodyParamParser());
        paramParserList.add(new ExecuteModeParamParser());
        paramParserList.add(new ReturnTypeParamParser());
        paramParserList.add(new SimpleResultHandlerParamParser());
        paramParserList.add(new SimpleStatusCodeParamParser());
    }

    @Override
    public void parse(MethodConfig methodConfig, Class<?> clazz, Method method) {
        // Every parser runs each time. An exception from one, such as a second SimpleBody
        // parameter, stops the parsers after it.
        for (ParamParser paramParser : paramParserList) {
            paramParser.parse(methodConfig, clazz, method);
        }
    }
}
