// Stand-in for the game's start (Minecraft's Main with Forge's loader): loads the mod, holds the integrated server and its client, takes typed lines.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.google.gson.Gson;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.server.ServerLifecycleHooks;

import static java.nio.charset.StandardCharsets.UTF_8;

public class Main {
    private final Minecraft minecraft = new Minecraft();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final List<KeyMapping> keyMappings;
    private final MinecraftServer server;

    /** Starts the game on a game directory, in Forge's order. */
    public Main(Path gameDir) throws Exception {
        // A new global bus replaces the old one on every start, unlike Forge, where
        // MinecraftForge.EVENT_BUS is a final field set once. Handlers registered by an earlier
        // start are therefore not on the new bus.
        MinecraftForge.EVENT_BUS = new EventBus();
        IEventBus modBus = new EventBus();
        new FMLJavaModLoadingContext(modBus);

        // 1. the mod's classes, found beside its META-INF/mods.toml; subscribers go on the bus they name
        ClassLoader loader = Main.class.getClassLoader();
        Path root = Path.of(loader.getResource("META-INF/mods.toml").toURI()).getParent().getParent();
        Class<?> modClass = null;
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                String name = root.relativize(file).toString().replace(File.separatorChar, '.');
                Class<?> type = Class.forName(name.substring(0, name.length() - ".class".length()), false, loader);
                if (type.isAnnotationPresent(Mod.class)) modClass = type;
                Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
                if (subscriber != null && List.of(subscriber.value()).contains(Dist.CLIENT)) {
                    (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
                }
            }
        }

        // 2. the mod itself, then the configs it registered
        modClass.getConstructor().newInstance();
        Files.createDirectories(gameDir.resolve("config"));
        ModLoadingContext.get().configs.forEach((fileName, spec) -> spec.load(gameDir.resolve("config").resolve(fileName)));
        ModLoadingContext.get().configs.clear();

        // 3. the mod's translations
        String modId = modClass.getAnnotation(Mod.class).value();
        try (Reader lang = new InputStreamReader(loader.getResourceAsStream("assets/" + modId + "/lang/en_us.json"), UTF_8)) {
            Map<?, ?> entries = new Gson().fromJson(lang, Map.class);
            entries.forEach((key, text) -> Component.LANG.put((String) key, (String) text));
        }

        // 4. loading events on the mod bus
        RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent();
        modBus.post(keys);
        keyMappings = keys.mappings;
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new FMLClientSetupEvent());

        // 5. the integrated server
        server = new MinecraftServer(gameDir.toAbsolutePath().resolve("world"));
        ServerLifecycleHooks.setCurrentServer(server);
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    public static void main(String[] args) throws Exception {
        // Reads lines from standard input and runs each non-blank one, unlike Minecraft's Main,
        // which parses launch options and opens the game window.
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, UTF_8));
        Main game = new Main(Path.of(args.length > 0 ? args[0] : "run"));
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, UTF_8));
        for (String line; (line = input.readLine()) != null; ) {
            if (!line.isBlank()) game.run(line);
        }
        game.stop();
    }

    /** Runs one typed line; returns what it printed (it goes to the console too). */
    public String run(String line) {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                printed.write(b);
                console.write(b);
            }

            @Override
            public void write(byte[] bytes, int offset, int length) {
                printed.write(bytes, offset, length);
                console.write(bytes, offset, length);
            }
        }, true, UTF_8));
        try {
            System.out.println("> " + line);
            execute(line.trim());
            afterLine();
        } catch (IllegalArgumentException e) {
            System.out.println(e.getMessage());
        } finally {
            System.out.flush();
            System.setOut(console);
        }
        return printed.toString(UTF_8);
    }

    public void stop() {
        ServerLifecycleHooks.setCurrentServer(null);
        System.out.println("Stopping server");
    }

    private void execute(String line) {
        String[] parts = line.split(" ", 2);
        String rest = parts.length > 1 ? parts[1] : "";
        String[] words = rest.split(" ");
        if (rest.startsWith("/")) {
            try {
                dispatcher.execute(rest.substring(1), new CommandSourceStack(player(parts[0])));
            } catch (CommandSyntaxException e) {
                System.out.println(e.getMessage());
            }
            return;
        }
        switch (parts[0]) {
            case "join" -> join(words[0], words.length > 1 && words[1].equals("op"));
            case "xp" -> player(words[0]).giveExperiencePoints(Integer.parseInt(words[1]));
            case "enchant" -> player(words[0]).spendLevels(Integer.parseInt(words[1]));
            case "attributes" -> printAttributes(player(rest));
            case "tick" -> {
                for (int i = Integer.parseInt(rest); i > 0; i--) {
                    MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
                    MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
                }
            }
            case "die" -> respawn(player(rest));
            case "dim" -> {
                System.out.println(rest + " changed dimension");
                MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player(rest)));
            }
            case "key" -> {
                int code = Integer.parseInt(rest);
                if (minecraft.f_91080_ == null) keyMappings.stream().filter(k -> k.key == code).forEach(KeyMapping::click);
                MinecraftForge.EVENT_BUS.post(new InputEvent.Key());
            }
            case "type" -> widget(EditBox.class, null).insertText(rest);
            case "click" -> widget(Button.class, rest).onPress();
            case "close" -> openScreen().m_7379_();
            default -> throw new IllegalArgumentException("Unknown line: " + line);
        }
    }

    private void join(String name, boolean op) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(UTF_8)), name);
        ServerPlayer player = new ServerPlayer(profile, op ? 4 : 0);
        server.m_6846_().m_11314_().add(player);
        // Several players share one process here. The first to join becomes the client's player
        // and the rest exist only on the server, whereas a real client holds just its own player.
        if (minecraft.f_91074_ == null) minecraft.f_91074_ = new LocalPlayer(profile);
        System.out.println(name + " joined the game");
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    private void respawn(ServerPlayer dead) {
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(dead));
        System.out.println(dead.m_36316_().getName() + " died");
        // The death, clone and respawn events are posted right away with a new ServerPlayer that
        // has the same profile and permission level. Unlike the game, there is no death screen and
        // no wait for the player to choose to respawn.
        ServerPlayer reborn = new ServerPlayer(dead.m_36316_(), dead.permissionLevel);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(reborn, true));
        dead.discard();
        List<ServerPlayer> players = server.m_6846_().m_11314_();
        players.set(players.indexOf(dead), reborn);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(reborn));
    }

    private ServerPlayer player(String name) {
        ServerPlayer player = server.m_6846_().getPlayerByName(name);
        if (player == null) throw new IllegalArgumentException("No player named " + name);
        return player;
    }

    private Screen openScreen() {
        if (minecraft.f_91080_ == null) throw new IllegalArgumentException("No screen is open");
        return minecraft.f_91080_;
    }

    private <T extends AbstractWidget> T widget(Class<T> type, String label) {
        return openScreen().children.stream().filter(type::isInstance).map(type::cast)
                .filter(w -> label == null || w.getMessage().getString().equals(label)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No such widget on the screen: " + label));
    }

    private static void printAttributes(ServerPlayer player) {
        StringBuilder shown = new StringBuilder(player.m_36316_().getName() + ":");
        for (Attribute attribute : Attributes.ALL) {
            shown.append(' ').append(attribute.name).append('=').append(format(player.m_21051_(attribute).getValue()));
        }
        shown.append(" health=").append(format(player.m_21223_())).append(" xp=").append(player.f_36079_)
                .append(" level=").append(player.f_36078_).append(" progress=").append(player.experiencePoints());
        System.out.println(shown);
    }

    private static String format(double value) {
        return BigDecimal.valueOf(value).setScale(6, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /** the client gets its player's experience, and the open screen is drawn */
    private void afterLine() {
        // After every line, the server player's XP fields are copied straight to the client
        // player, in place of the network packets the game sends for this.
        LocalPlayer own = minecraft.f_91074_;
        if (own != null) {
            ServerPlayer player = player(own.m_36316_().getName());
            own.f_36078_ = player.f_36078_;
            own.f_36079_ = player.f_36079_;
            own.f_36080_ = player.f_36080_;
        }
        Screen screen = minecraft.f_91080_;
        if (screen == null) return;
        GuiGraphics gfx = new GuiGraphics();
        screen.m_88315_(gfx, 0, 0, 0);
        Map<Integer, List<GuiGraphics.Drawn>> rows = new TreeMap<>(gfx.drawn.stream()
                .collect(Collectors.groupingBy(GuiGraphics.Drawn::y)));
        System.out.println("+-- " + screen.getClass().getSimpleName());
        rows.values().forEach(row -> System.out.println("| " + row.stream()
                .sorted(Comparator.comparingInt(GuiGraphics.Drawn::x))
                .map(GuiGraphics.Drawn::text).collect(Collectors.joining("  "))));
    }
}
