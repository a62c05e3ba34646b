/*
 * Tests two name-keyed registry and discovery pairs, one in this package and one in the
 * persistence package, and the class-keyed singleton registry. Name-keyed services must be found
 * in registration order, must disappear when unregistered, and an unknown name must give an empty
 * result. The singleton registry keeps one service per interface, and refuses a null key, a null
 * service or a class key.
 */
package com.quadalin.ci.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ServiceRegistriesTest {

    /**
     * The service type is an interface, unlike Object.class, which the singleton registry must
     * refuse.
     */
    interface Greeter {
        String greet();
    }

    @Test
    public void servicesRegisteredUnderANameAreDiscoveredInOrder() {
        // The nanoTime suffix gives each run a fresh key in the shared INSTANCE registry, so
        // earlier registrations under the name cannot change the expected list.
        String name = "test.greeters." + System.nanoTime();
        Greeter first = () -> "first";
        Greeter second = () -> "second";
        ServicesRegistry.INSTANCE.register(name, first);
        ServicesRegistry.INSTANCE.register(name, second);

        // Copying into an ArrayList lets List.equals compare order whatever collection type is
        // returned; the expected order is registration order.
        List<Greeter> found = new ArrayList<>(ServicesDiscovery.INSTANCE.<Greeter>getServices(name));
        assertEquals(List.of(first, second), found);

        // unregister takes only the service, not the name; afterwards only second is found, and an
        // unknown name gives an empty collection rather than null.
        ServicesRegistry.INSTANCE.unregister(first);
        assertEquals(List.of(second), new ArrayList<>(ServicesDiscovery.INSTANCE.<Greeter>getServices(name)));
        assertEquals(0, ServicesDiscovery.INSTANCE.getServices(name + ".unknown").size());
    }

    @Test
    public void theBinaryModelsRegistryDiscoversByNameToo() {
        String name = "test.binary." + System.nanoTime();
        Greeter greeter = () -> "binary";
        // The persistence registry is fully qualified because the simple names resolve to this
        // package's classes.
        com.quadalin.ci.persistence.services.ServicesRegistry.INSTANCE.register(name, greeter);

        assertEquals(List.of(greeter), new ArrayList<>(
                com.quadalin.ci.persistence.services.ServicesDiscovery.INSTANCE.<Greeter>getServices(name)));
    }

    @Test
    public void singletonRegistryKeepsTheLatestServicePerInterface() {
        Greeter first = () -> "first";
        Greeter second = () -> "second";
        SingletonServiceRegistry.INSTANCE.register(Greeter.class, first);
        // Greeter.class is one key for the whole JVM, so this registration must replace first
        // rather than sit beside it.
        SingletonServiceRegistry.INSTANCE.register(Greeter.class, second);

        assertSame(second, SingletonServiceDiscovery.INSTANCE.getService(Greeter.class));
        // An interface never registered gives null rather than an exception.
        assertNull(SingletonServiceDiscovery.INSTANCE.getService(Runnable.class));
    }

    @Test
    public void singletonRegistryRefusesNullsAndClasses() {
        Greeter greeter = () -> "hi";
        // Each of these three registrations must throw IllegalArgumentException: a null interface,
        // a null service, and a key that is a class.
        refuses(() -> SingletonServiceRegistry.INSTANCE.register(null, greeter));
        refuses(() -> SingletonServiceRegistry.INSTANCE.register(Greeter.class, null));
        refuses(() -> SingletonServiceRegistry.INSTANCE.register(Object.class, new Object()));
    }

    private static void refuses(Runnable registration) {
        try {
            registration.run();
            // fail throws an AssertionError, which the catch below does not take, so a
            // registration that is accepted fails the test.
            fail("the registration is refused");
        } catch (IllegalArgumentException expected) {
            // refused
        }
    }
}
