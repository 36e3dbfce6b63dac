/*
 * Runs a fixed chain of parsers over one method, so a single call fills path placeholders,
 * headers, body, execute mode, return type and result converter on the shared MethodConfig. The
 * path step reads the api from that config, so it must be set before parse is called.
 */
package live.xu.simplehttp.core.parser.arguments;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import live.xu.simplehttp.core.config.MethodConfig;

/**
 * 参数解析的组合
 */
public class ArgumentsParsers implements ArgumentsParser {
    private final List<ArgumentsParser> argumentsParserList;

    public ArgumentsParsers() {
        argumentsParserList = new ArrayList<>();
        argumentsParserList.add(new SimplePathVariableArgumentsParser());
        argumentsParserList.add(new SimpleHeaderArgumentsParser());
        argumentsParserList.add(new SimpleBodyArgumentsParser());
        argumentsParserList.add(new ExecuteModeParser());
        argumentsParserList.add(new ReturnTypeParser());
        argumentsParserList.add(new SimpleResultHandlerParser());
    }

    @Override
    public void parse(MethodConfig methodConfig, Class clazz, Method method) {
        for (ArgumentsParser argumentsParser : argumentsParserList) {
            argumentsParser.parse(methodConfig, clazz, method);
        }
    }
}
