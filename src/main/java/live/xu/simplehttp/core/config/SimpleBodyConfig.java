/*
 * Describes how a call's request body is built. It records which argument index holds the body
 * parameters, the encoding type, and an ordered list of field entries. Each entry links a name to
 * a reflective Field and an optional argument index. Two small holders pair a parameter name with
 * a File or with raw bytes for file and byte bodies. Index defaults to 0 and body type to null
 * until they are set.
 */
package live.xu.simplehttp.core.config;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Body部分配置封装
 */
public class SimpleBodyConfig {

    /**
     * bodyParams的位置
     */
    private int index;
    /**
     * Body部分的编码方式
     */
    private HttpBodyTypeEnum bodyType;
    /**
     * body参数配置
     */
    private List<SimpleBodyFieldConfig> simpleBodyFieldConfigs = new ArrayList<>();

    /**
     * Appends in call order. Duplicate names are not checked, so two entries with the same name
     * both stay.
     */
    public void addSimpleBodyFieldConfig(SimpleBodyFieldConfig simpleBodyFieldConfig) {
        this.simpleBodyFieldConfigs.add(simpleBodyFieldConfig);
    }

    public int getIndex() {
        return index;
    }

    public HttpBodyTypeEnum getBodyType() {
        return bodyType;
    }

    public List<SimpleBodyFieldConfig> getSimpleBodyFieldConfigs() {
        // Returns the live list, so callers see and make changes in place.
        return simpleBodyFieldConfigs;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setBodyType(HttpBodyTypeEnum bodyType) {
        this.bodyType = bodyType;
    }

    /**
     * Replaces the list outright. Later add calls write into the list that was passed in.
     */
    public void setSimpleBodyFieldConfigs(List<SimpleBodyFieldConfig> simpleBodyFieldConfigs) {
        this.simpleBodyFieldConfigs = simpleBodyFieldConfigs;
    }

    /**
     * body需要的字段配置信息
     */
    public static class SimpleBodyFieldConfig {
        /**
         * 参数名
         */
        private String name;
        /**
         * 字段
         */
        private Field field;
        /**
         * bodyParams的参数下标
         */
        private Integer paramsIdx;

        public String getName() {
            return name;
        }

        public Field getField() {
            return field;
        }

        public Integer getParamsIdx() {
            return paramsIdx;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setField(Field field) {
            this.field = field;
        }

        public void setParamsIdx(Integer paramsIdx) {
            this.paramsIdx = paramsIdx;
        }

        /**
         * None of the three arguments is checked. paramsIdx is a boxed Integer, so it may be null,
         * while an int would default to 0.
         */
        public SimpleBodyFieldConfig(String name, Field field, Integer paramsIdx) {
            this.name = name;
            this.field = field;
            this.paramsIdx = paramsIdx;
        }
    }


    /**
     * body里文件参数对象的封装
     */
    public static class SimpleFileParams {
        private String paramName;
        private File file;

        public String getParamName() {
            return paramName;
        }

        public File getFile() {
            return file;
        }

        public void setParamName(String paramName) {
            this.paramName = paramName;
        }

        public void setFile(File file) {
            this.file = file;
        }

        /**
         * Only stores the name and the File. The file is not opened or checked for existence here.
         */
        public SimpleFileParams(String paramName, File file) {
            this.paramName = paramName;
            this.file = file;
        }
    }

    /**
     * body中文件字节流封装
     */
    public static class SimpleBytesParams {
        private String paramName;
        private byte[] bytes;

        public String getParamName() {
            return paramName;
        }

        public byte[] getBytes() {
            return bytes;
        }

        public void setParamName(String paramName) {
            this.paramName = paramName;
        }

        public void setBytes(byte[] bytes) {
            this.bytes = bytes;
        }

        /**
         * Keeps a reference to the array, not a copy, so later changes to the caller's array show
         * through.
         */
        public SimpleBytesParams(String paramName, byte[] bytes) {
            this.paramName = paramName;
            this.bytes = bytes;
        }
    }
}
