// Stand-in for Forge's EventBus: post() calls each registered @SubscribeEvent method whose parameter fits the event.
package net.minecraftforge.fml.common.eventhandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class EventBus
{
    private final List<Object> listeners = new ArrayList<>();

    public void register(Object target)
    {
        listeners.add(target);
    }

    public boolean post(Object event)
    {
        for (Object target : listeners)
        {
            for (Method m : target.getClass().getMethods())
            {
                if (m.isAnnotationPresent(SubscribeEvent.class) && m.getParameterCount() == 1 && m.getParameterTypes()[0].isInstance(event))
                {
                    try
                    {
                        m.invoke(target, event);
                    }
                    catch (IllegalAccessException | InvocationTargetException e)
                    {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        // Always false, since nothing is cancellable here; Forge returns whether the event was
        // cancelled.
        return false;
    }
}
