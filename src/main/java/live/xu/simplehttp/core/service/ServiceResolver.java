package live.xu.simplehttp.core.service;

/**
 * 服务信息解析接口
 *
 */
public interface ServiceResolver {

    /**
     * 添加服务
     * @param serviceName 服务名称
     * @param domain 域名地址
     */
    void add(String serviceName, String domain);

    /**
     * 解析域名地址
     * @param serviceName 服务名称
     * @return 域名地址
     */
    String[] resolveDomain(String serviceName);

}
