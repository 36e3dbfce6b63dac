/*
 * Turns the method argument chosen as the request body into a body object, picking one of five
 * encodings by the configured body type. The parse method first resolves every configured body
 * field into a name-to-value map, then hands that map and the body argument to the matching
 * encoder. The JSON and form encoders merge those extra fields over the argument's own content,
 * while the file and bytes encoders use the map only to find a part name. The result is stored on
 * the invocation together with the body type.
 */
package live.xu.simplehttp.core.executor.parser;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import live.xu.simplehttp.core.annotation.SimpleBodyField;
import live.xu.simplehttp.core.config.HttpBodyTypeEnum;
import live.xu.simplehttp.core.config.SimpleBodyConfig;
import live.xu.simplehttp.core.exception.ExecuteException;
import live.xu.simplehttp.core.executor.ExecuteParser;
import live.xu.simplehttp.core.executor.Invocation;
import live.xu.simplehttp.core.utils.StrUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BodyExecuteParser implements ExecuteParser {

    private static final Logger log = LoggerFactory.getLogger(BodyExecuteParser.class);

    @Override
    public void parse(Invocation invocation) {
        // A method with no body configuration leaves the invocation's body and body type
        // untouched.
        SimpleBodyConfig simpleBodyConfig = invocation.getMethodConfig().getSimpleBodyConfig();
        if (simpleBodyConfig == null) {
            return;
        }
        Object[] args = invocation.getArgs();
        // The configured index is used as is, so it must lie inside the argument array.
        Object arg = args[simpleBodyConfig.getIndex()];
        // 解析body
        Map<String, Object> simpleBodyFieldMap = parseSimpleBodyField(simpleBodyConfig.getSimpleBodyFieldConfigs(), args, arg);
        HttpBodyTypeEnum bodyType = simpleBodyConfig.getBodyType();
        invocation.setHttpBodyType(bodyType);
        // A body type matching none of the branches below leaves the body set to null.
        Object body = null;
        if (HttpBodyTypeEnum.JSON.equals(bodyType)) {
            body = jsonBody(simpleBodyFieldMap, arg);
        } else if (HttpBodyTypeEnum.FILE.equals(bodyType)) {
            body = fileBody(simpleBodyFieldMap, arg);
        } else if (HttpBodyTypeEnum.STRING.equals(bodyType)) {
            body = stringBody(simpleBodyFieldMap, arg);
        } else if (HttpBodyTypeEnum.FORM.equals(bodyType)) {
            body = formBody(simpleBodyFieldMap, arg);
        } else if (HttpBodyTypeEnum.BYTE.equals(bodyType)) {
            body = bytesBody(simpleBodyFieldMap, arg);
        }
        invocation.setBody(body);
    }

    private Object bytesBody(Map<String, Object> simpleBodyFieldMap, Object arg) {
        if (arg != null && !(arg instanceof byte[])) {
            throw new ExecuteException("消息体内容需要是 byte[] 数组类型");
        }
        // The part name is found by reference identity: a field config that points at the same
        // parameter as the body yields that very object, so its name is used. For example, a
        // config named "avatar" with the body's parameter index gives the part name "avatar";
        // otherwise "bytes" is used.
        String paramName = null;
        for (Map.Entry<String, Object> entry : simpleBodyFieldMap.entrySet()) {
            Object value = entry.getValue();
            if (arg == value) {
                paramName = entry.getKey();
                break;
            }
        }
        if (arg == null) {
            throw new IllegalArgumentException("上传的内容不存在");
        }
        if (StrUtils.isBlank(paramName)) {
            paramName = "bytes";
        }
        return new SimpleBodyConfig.SimpleBytesParams(paramName, (byte[]) arg);
    }

    private Object formBody(Map<String, Object> simpleBodyFieldMap, Object arg) {
        if (arg == null) {
            throw new IllegalArgumentException("表单内容不存在");
        }
        // Only fields declared on the argument's own class are read, not inherited ones; a field
        // whose value is null is still put in the map.
        Map<String, Object> formData = new HashMap<>();
        // 解析arg 变量 添加到 formBody中
        for (Field field : arg.getClass().getDeclaredFields()) {
            SimpleBodyField simpleBodyField = field.getAnnotation(SimpleBodyField.class);
            if (simpleBodyField != null) {
                String paramName = simpleBodyField.value();
                field.setAccessible(true);
                Object value = getFiledValue(field, arg);
                formData.put(paramName, value);
            }
        }
        // Extra body fields are added last, so they replace annotated fields that have the same
        // name.
        if (!simpleBodyFieldMap.isEmpty()) {
            formData.putAll(simpleBodyFieldMap);
        }
        return formData;
    }

    private Object stringBody(Map<String, Object> simpleBodyFieldMap, Object arg) {
        // A null argument becomes the four-character text "null".
        return String.valueOf(arg);
    }


    private Object fileBody(Map<String, Object> simpleBodyFieldMap, Object arg) {
        // The part name is chosen by the same identity match as in the bytes encoder, with "file"
        // as the default.
        String paramName = null;
        for (Map.Entry<String, Object> entry : simpleBodyFieldMap.entrySet()) {
            Object value = entry.getValue();
            if (arg == value) {
                paramName = entry.getKey();
                break;
            }
        }
        if (arg == null) {
            throw new IllegalArgumentException("上传的文件不存在");
        }
        if (StrUtils.isBlank(paramName)) {
            paramName = "file";
        }
        if (arg instanceof File) {
            return new SimpleBodyConfig.SimpleFileParams(paramName, (File) arg);
        } else {
            throw new IllegalArgumentException("上传的文件需要是File或者InputStream");
        }
    }

    private Object jsonBody(Map<String, Object> simpleBodyFieldMap, Object arg) {
        String jsonStr;
        try {
            // The argument is serialized first and then parsed back, so any bean, map or
            // already-parsed object ends up as a JSON object that extra fields can be merged into.
            jsonStr = JSONObject.toJSONString(arg);
        } catch (Exception e) {
            throw new ExecuteException("json格式转换异常 body " + arg, e);
        }
        if (jsonStr == null) {
            return null;
        }
        JSONObject body = new JSONObject();
        try {
            // 尝试按照JSON格式进行转换 todo 如果这里转换异常， 直接解析用json body
            JSONObject jsonObject = JSONObject.parseObject(jsonStr);
            // Extra fields are put after the parsed content, so on a shared key the extra field's
            // value wins.
            jsonObject.putAll(simpleBodyFieldMap);
            body.putAll(jsonObject);
        } catch (Exception e) {
            // When the serialized text can't be read as a JSON object, the raw text is sent if
            // there are no extra fields; otherwise only the extra fields are sent.
            if (simpleBodyFieldMap.isEmpty()) {
                return jsonStr;
            } else { // 如果存在simpleBody注解则
                body.putAll(simpleBodyFieldMap);
            }
        }
        return body.toJSONString();
    }


    private Map<String, Object> parseSimpleBodyField(List<SimpleBodyConfig.SimpleBodyFieldConfig> simpleBodyFieldConfigs, Object[] args, Object simpleBodyArg) {
        // With no field configs an empty map is returned, so callers never receive null.
        if (simpleBodyFieldConfigs == null || simpleBodyFieldConfigs.isEmpty()) {
            return new HashMap<>(0);
        }
        // The LinkedHashMap keeps config order; a repeated name keeps only the last value.
        Map<String, Object> result = new LinkedHashMap<>();
        for (SimpleBodyConfig.SimpleBodyFieldConfig simpleBodyFieldConfig : simpleBodyFieldConfigs) {
            String name = simpleBodyFieldConfig.getName();
            Object value = null;
            Field field = simpleBodyFieldConfig.getField();
            // A config with a field reads it from the body argument; otherwise a parameter index
            // selects a whole argument; with neither, the name maps to null.
            if (field != null) {
                field.setAccessible(true);
                value = getFiledValue(field, simpleBodyArg);
            } else if (simpleBodyFieldConfig.getParamsIdx() != null) {
                value = args[simpleBodyFieldConfig.getParamsIdx()];
            }
            result.put(name, value);
        }
        return result;
    }


    /**
     * Read failures are logged and turned into null instead of being thrown.
     */
    private Object getFiledValue(Field field, Object obj) {
        try {
            return field.get(obj);
        } catch (Exception e) {
            log.error("获取字段值异常 {}", field.getName());
        }
        return null;
    }



    public static void main(String[] args) {
        String str = "{\"a\": \"b\"}";
        System.out.println(str.startsWith("{")); // true

        System.out.println(JSONObject.toJSONString(str));

        System.out.println(JSONObject.toJSONString(1));

        System.out.println(JSONObject.toJSONString(null));

        JSONObject bodyJson = JSONObject.parseObject(JSONObject.toJSONString(str));
        System.out.println(bodyJson);
    }

}
