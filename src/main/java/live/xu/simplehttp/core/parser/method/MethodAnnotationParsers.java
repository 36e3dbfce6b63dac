/*
 * Finds the HTTP method parser for a method by asking five parsers in a fixed order and using the
 * first one whose annotation is present. That constructor order decides the result when a method
 * carries more than one HTTP annotation; for example, GET wins over POST.
 */
package live.xu.simplehttp.core.parser.method;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import live.xu.simplehttp.core.config.MethodConfig;

/**
 * @see MethodAnnotationParser
 *
 */
public class MethodAnnotationParsers {

    private final List<MethodAnnotationParser> parserList = new ArrayList<>();

    public MethodAnnotationParsers() {
        parserList.add(new SimpleGetMethodParser());
        parserList.add(new SimplePostMethodParser());
        parserList.add(new SimpleDeleteMethodParser());
        parserList.add(new SimplePutMethodParser());
        parserList.add(new SimplePatchMethodParser());
    }

    public MethodConfig parse(Class<?> clazz, Method method) {
        for (MethodAnnotationParser annotationParser : parserList) {
            if (annotationParser.support(method)) {
                return annotationParser.parse(clazz, method);
            }
        }

        // Reached when the method carries none of the five annotations, so callers get null rather
        // than an exception.
        return null;
    }


}
