package search;

import provider.InstanceProvider;

/**
 * The same supplier as InstanceProvider, under the name its merged implementers use.
 */
@SuppressWarnings("rawtypes")
public interface ValueProvider extends InstanceProvider {
}
