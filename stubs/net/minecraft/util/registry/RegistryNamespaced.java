// Stand-in for Minecraft's RegistryNamespaced: names registered objects.
package net.minecraft.util.registry;

import java.util.IdentityHashMap;
import java.util.Map;

public class RegistryNamespaced<K, V>
{
    /**
     * Identity-keyed, unlike Minecraft's equals-based bimap.
     */
    private final Map<V, K> names = new IdentityHashMap<>();

    public void func_82595_a(K key, V value)
    {
        names.put(value, key);
    }

    public K func_177774_c(V value)
    {
        return names.get(value);
    }
}
