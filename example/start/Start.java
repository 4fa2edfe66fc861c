// The start: stands in for the mod loader and the game launcher, doing the host's part and no more.
package start;

import com.brameren.createhammerbid.CreateHammerBid;
import com.brameren.createhammerbid.CreateHammerBidClient;
import com.mojang.authlib.GameProfile;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.DataGenerator;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.data.event.GatherDataEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * The host's part (the loader's job): builds the buses, constructs the mod and its client entry,
 * registers the @EventBusSubscriber classes, posts the registration and setup events in the game's
 * order, then starts a server, logs a player in and ticks. {@code data <folder>} runs data generation.
 */
public final class Start {
    public static final String MODID = CreateHammerBid.MODID;
    private static IEventBus modBus;
    private static ModContainer container;

    private Start() { }

    public static void main(String[] args) throws IOException {
        if (args.length >= 2 && args[0].equals("data")) {
            runData(Path.of(args[1]));
            System.out.println("Generated " + MODID + " resources into " + args[1]);
            return;
        }
        boot();
        MinecraftServer server = startServer(args.length > 0 ? Path.of(args[0]) : Files.createTempDirectory("hammer_bid_world"));
        ServerPlayer player = login(server, "Dev");
        for (int i = 0; i < 20; i++) server.tickServer();
        registeredCounts().forEach((what, count) -> System.out.println(what + ": " + count));
        System.out.println(MODID + " ran: " + player.getGameProfile().getName() + " logged in, 20 ticks");
        server.stop();
    }

    /** Loads the mod once, as the loader does: construct, subscribe, register, set up (common and client). */
    public static synchronized ModContainer boot() {
        if (container != null) return container;
        BuiltInRegistries.bootstrap();
        modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        container = new ModContainer(MODID);
        new CreateHammerBid(modBus, container);
        new CreateHammerBidClient(container);
        for (Class<?> type : modClasses()) {
            if (type.isAnnotationPresent(EventBusSubscriber.class)) subscribe(type);
        }
        for (Registry<?> registry : toList(BuiltInRegistries.REGISTRY)) {
            modBus.post(new RegisterEvent(registry.key(), registry));
        }
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new RegisterCapabilitiesEvent());
        modBus.post(new FMLCommonSetupEvent()).runEnqueuedWork();
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        modBus.post(new ModelEvent.RegisterAdditional());
        modBus.post(new RegisterMenuScreensEvent());
        modBus.post(new FMLClientSetupEvent()).runEnqueuedWork();
        return container;
    }

    /** A server (with its overworld) on the world folder; an existing world is loaded from it. */
    public static MinecraftServer startServer(Path worldDir) {
        boot();
        return new MinecraftServer(worldDir);
    }

    /** Logs a player in; the name gives a fixed UUID, so the same name is the same player after a restart. */
    public static ServerPlayer login(MinecraftServer server, String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        return server.getPlayerList().login(new GameProfile(id, name));
    }

    /** The data run: GatherDataEvent with the output folder, then every added provider. */
    public static void runData(Path outputFolder) {
        boot();
        DataGenerator generator = new DataGenerator(outputFolder);
        modBus.post(new GatherDataEvent(generator, true, true));
        generator.run();
    }

    /** What the mod registered: entries in its namespace per registry, payload types, creative tab entries. */
    public static Map<String, Integer> registeredCounts() {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) {
            int n = (int) registry.keySet().stream().filter(id -> id.getNamespace().equals(MODID)).count();
            if (n > 0) counts.put(registry.key().location().toString(), n);
        }
        counts.put("payloads", (int) PayloadRegistrar.registered().keySet().stream().filter(id -> id.getNamespace().equals(MODID)).count());
        counts.put("creative tab entries", CreateHammerBid.MAIN_TAB.get().getDisplayItems().size());
        return counts;
    }

    private static <T> List<T> toList(Iterable<T> values) {
        List<T> list = new ArrayList<>();
        values.forEach(list::add);
        return list;
    }

    /** Each static @SubscribeEvent method goes on the mod bus when its event is a mod-bus event, else on the game bus. */
    @SuppressWarnings("unchecked")
    private static void subscribe(Class<?> type) {
        for (Method method : type.getDeclaredMethods()) {
            SubscribeEvent sub = method.getAnnotation(SubscribeEvent.class);
            if (sub == null || !Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != 1) continue;
            Class<? extends Event> event = (Class<? extends Event>) method.getParameterTypes()[0];
            IEventBus bus = IModBusEvent.class.isAssignableFrom(event) ? modBus : NeoForge.EVENT_BUS;
            method.setAccessible(true);
            bus.addListener(sub.priority(), sub.receiveCanceled(), (Class<Event>) event, e -> invoke(method, e));
        }
    }

    private static void invoke(Method method, Event event) {
        try {
            method.invoke(null, event);
        } catch (java.lang.reflect.InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException r) throw r;
            throw new IllegalStateException("Listener " + method + " failed", e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The mod's classes, found in its class-path folder. */
    private static List<Class<?>> modClasses() {
        String pkg = CreateHammerBid.class.getPackageName();
        URL url = CreateHammerBid.class.getResource(CreateHammerBid.class.getSimpleName() + ".class");
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(Path.of(url.toURI()).getParent())) {
            Path root = Path.of(url.toURI()).getParent();
            for (Path file : (Iterable<Path>) files::iterator) {
                String rel = root.relativize(file).toString().replace('\\', '/');
                if (rel.endsWith(".class")) {
                    classes.add(Class.forName(pkg + "." + rel.substring(0, rel.length() - 6).replace('/', '.'), false, Start.class.getClassLoader()));
                }
            }
        } catch (IOException | URISyntaxException | ClassNotFoundException e) {
            throw new IllegalStateException("Cannot list the mod's classes", e);
        }
        return classes;
    }
}
