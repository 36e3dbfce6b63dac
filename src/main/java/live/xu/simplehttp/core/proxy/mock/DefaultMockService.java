/*
 * Declares an empty class with no fields, constructors or methods.
 */
package live.xu.simplehttp.core.proxy.mock;

public class DefaultMockService {
}
