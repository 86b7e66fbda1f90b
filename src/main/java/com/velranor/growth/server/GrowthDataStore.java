package com.velranor.growth.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velranor.growth.GrowthMod;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

/**
 * 世界存档下的玩家成长数据存储。
 *
 * 每个玩家一个 JSON 文件，位于存档目录 growthdata/ 下。
 * 文件字段：{@code character_level} 与 {@code stored_xp}。
 */
public final class GrowthDataStore {

    private GrowthDataStore() {}

    /** 文件夹名称。 */
    public static final String FOLDER_NAME = "growthdata";

    /** 单个玩家的成长数据条目。 */
    public static class Entry {
        /**
         * Gson uses these field names as JSON keys. Renaming one changes the file format, and
         * existing files lose that value on load.
         */
        public String uuid;
        public String name;
        public int character_level;
        public int stored_xp;

        public Entry(String uuid, String name, int characterLevel, int storedXp) {
            this.uuid = uuid;
            this.name = name;
            this.character_level = characterLevel;
            this.stored_xp = storedXp;
        }
    }

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /** 内存缓存：UUID -> Entry */
    private static final Map<UUID, Entry> CACHE = new ConcurrentHashMap<>();

    /** 当前存档下的 growthdata 目录路径 */
    private static Path folder = null;

    // ── 生命周期 ────────────────────────────────────────────────────────

    /** 初始化存储：指向当前存档下的 growthdata/ 目录。 */
    public static void init(MinecraftServer server) {
        // This is set once per server start. Until init runs, folder is null and save and reload
        // do nothing.
        folder = server.m_129843_(LevelResource.f_78182_).resolve(FOLDER_NAME).normalize();
        try {
            Files.createDirectories(folder);
        } catch (IOException e) {
            GrowthMod.LOGGER.error("创建 growthdata 目录失败", e);
        }
        // Fills the cache from every file already in the folder.
        reload();
    }

    // ── 核心操作 ────────────────────────────────────────────────────────

    /** 某玩家是否已在内存缓存中。 */
    public static boolean has(UUID uuid) {
        return CACHE.containsKey(uuid);
    }

    /**
     * 获取玩家成长数据；不存在则创建并写入默认值。
     *
     * @param uuid       玩家 UUID
     * @param playerName 玩家名称
     * @return 该玩家的成长数据条目
     */
    public static Entry ensure(UUID uuid, String playerName) {
        Entry entry = CACHE.get(uuid);
        if (entry != null) return entry;

        Path file = resolve(uuid);
        // On a cache miss the file is read from disk, so a file added after reload is still found.
        if (Files.exists(file)) {
            try {
                String json = Files.readString(file, StandardCharsets.UTF_8);
                entry = GSON.fromJson(json, Entry.class);
                // An empty file parses to null and falls through to the default entry, which then
                // overwrites it.
                if (entry != null) {
                    // A missing uuid takes the requested one. Negative level or XP is clamped to 0
                    // on load.
                    if (entry.uuid == null) entry.uuid = uuid.toString();
                    if (entry.character_level < 0) entry.character_level = 0;
                    if (entry.stored_xp < 0) entry.stored_xp = 0;
                    CACHE.put(uuid, entry);
                    return entry;
                }
            } catch (Exception e) {
                GrowthMod.LOGGER.warn("读取成长数据文件失败: {}", file, e);
                // 读不了的文件改名为 .bak 保留，不被下面的默认条目覆盖
                try {
                    // This replaces any earlier .bak for the same player.
                    Files.move(file, file.resolveSibling(file.getFileName() + ".bak"), StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException moveFailed) {
                    // If the rename fails, a default entry is returned without caching or saving
                    // it. The unreadable file stays untouched and the next call tries it again.
                    return new Entry(uuid.toString(), playerName, 0, 0);
                }
            }
        }

        // 创建默认条目
        entry = new Entry(uuid.toString(), playerName, 0, 0);
        // The entry must be cached before save, because save only writes entries present in CACHE.
        CACHE.put(uuid, entry);
        save(uuid);
        return entry;
    }

    /** 更新玩家等级与经验池。若该玩家未加载则忽略。 */
    public static void set(UUID uuid, int characterLevel, int storedXp) {
        Entry entry = CACHE.get(uuid);
        // Players that have not yet gone through ensure are not written. Call ensure first.
        if (entry == null) return;
        // Negative values are stored as 0, matching the clamp applied on load.
        entry.character_level = Math.max(0, characterLevel);
        entry.stored_xp = Math.max(0, storedXp);
        save(uuid);
    }

    /** 将指定玩家数据写回文件。 */
    public static void save(UUID uuid) {
        Entry entry = CACHE.get(uuid);
        if (entry == null || folder == null) return;
        try {
            Path file = resolve(uuid);
            // The file is overwritten in place on every change, one file per UUID.
            Files.writeString(file, GSON.toJson(entry), StandardCharsets.UTF_8);
        } catch (IOException e) {
            GrowthMod.LOGGER.error("写入成长数据文件失败: {}", resolve(uuid), e);
        }
    }

    /** 重新扫描磁盘上所有 .json 文件，刷新内存缓存。 */
    public static void reload() {
        if (folder == null) return;
        // The cache is cleared first, so any entry whose file is missing or unreadable disappears
        // from memory.
        CACHE.clear();
        try {
            Files.createDirectories(folder);
            try (Stream<Path> stream = Files.list(folder)) {
                stream.filter(p -> p.getFileName().toString().endsWith(".json"))
                        .forEach(path -> {
                            try {
                                String json = Files.readString(path, StandardCharsets.UTF_8);
                                Entry entry = GSON.fromJson(json, Entry.class);
                                // Entries are keyed by the uuid field inside the file, not by the
                                // file name. Files without a parseable uuid are skipped.
                                if (entry != null && entry.uuid != null) {
                                    try {
                                        UUID uuid = UUID.fromString(entry.uuid);
                                        CACHE.put(uuid, entry);
                                    } catch (IllegalArgumentException ignored) {
                                        // UUID 解析失败，跳过
                                    }
                                }
                            } catch (Exception e) {
                                GrowthMod.LOGGER.warn("重载成长数据文件失败: {}", path, e);
                            }
                        });
            }
        } catch (IOException e) {
            GrowthMod.LOGGER.error("重载 growthdata 目录失败", e);
        }
    }

    private static Path resolve(UUID uuid) {
        return folder.resolve(uuid.toString() + ".json");
    }
}
