/*
 * Keeps each service name mapped to a single domain in a concurrent in-memory map, filled by the
 * constructor or by add and read back by resolveDomain.
 */
package live.xu.simplehttp.core.service.impl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import live.xu.simplehttp.core.service.ServiceResolver;

/**
 * 内存服务信息解析实现
 */
public class MemoryServiceResolver implements ServiceResolver {

    private final Map<String, String> serviceInfoMap = new ConcurrentHashMap<>();

    public MemoryServiceResolver() {
    }

    public MemoryServiceResolver(Map<String, String> serviceInfoMap) {
        // A null map gives an empty resolver; entries are copied, so later changes to the argument
        // are not seen here.
        if (serviceInfoMap != null) {
            this.serviceInfoMap.putAll(serviceInfoMap);
        }
    }

    @Override
    public void add(String serviceName, String domain) {
        if (serviceName == null || serviceName.trim().isEmpty()) {
            throw new IllegalArgumentException("服务名称不能为空");
        }
        if (domain == null || domain.trim().isEmpty()) {
            throw new IllegalArgumentException("域名地址不能为空");
        }
        // Adding a name that already exists replaces its domain.
        serviceInfoMap.put(serviceName, domain);
    }

    @Override
    public String[] resolveDomain(String serviceName) {
        if (!serviceInfoMap.containsKey(serviceName)) {
            // Unknown names give an empty array rather than null; known names always give exactly
            // one domain.
            return new String[0];
        }
        return new String[]{serviceInfoMap.get(serviceName)};
    }
}
