/* Stand-in for the Tencent live streaming SDK (com.tencent.rtmp), internal: the in-process stand-in
 * for the streaming servers. A pusher publishes a stream under its name (the URL's last path segment
 * without query or extension, so a push URL and its play URLs meet); players of that name hear its
 * video size, size changes and its end. */
package com.tencent.rtmp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class LiveStreams {
    private static final Map<String, int[]> SIZES = new HashMap<>();
    private static final Map<String, TXLivePusher> PUBLISHERS = new HashMap<>();
    private static final Map<String, List<TXLivePlayer>> PLAYERS = new HashMap<>();

    private LiveStreams() {
    }

    static String streamName(String url) {
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        int slash = path.lastIndexOf('/');
        String name = path.substring(slash + 1);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** Publishes or re-sizes a stream; its players hear the new size. */
    static void publish(String name, TXLivePusher pusher, int width, int height) {
        List<TXLivePlayer> players;
        synchronized (LiveStreams.class) {
            PUBLISHERS.put(name, pusher);
            SIZES.put(name, new int[]{width, height});
            players = playersOf(name);
        }
        for (TXLivePlayer player : players) {
            player.streamResized(width, height);
        }
    }

    static void unpublish(String name, TXLivePusher pusher) {
        List<TXLivePlayer> players;
        synchronized (LiveStreams.class) {
            if (PUBLISHERS.get(name) != pusher) {
                return;
            }
            PUBLISHERS.remove(name);
            SIZES.remove(name);
            players = playersOf(name);
            PLAYERS.remove(name);
        }
        for (TXLivePlayer player : players) {
            player.streamEnded();
        }
    }

    /** Adds a player to a published stream and returns its size, or null when nobody pushes it. */
    static synchronized int[] watch(String name, TXLivePlayer player) {
        int[] size = SIZES.get(name);
        if (size == null) {
            return null;
        }
        List<TXLivePlayer> players = PLAYERS.get(name);
        if (players == null) {
            players = new ArrayList<>();
            PLAYERS.put(name, players);
        }
        players.add(player);
        return size.clone();
    }

    static synchronized void unwatch(String name, TXLivePlayer player) {
        List<TXLivePlayer> players = PLAYERS.get(name);
        if (players != null) {
            players.remove(player);
        }
    }

    private static List<TXLivePlayer> playersOf(String name) {
        List<TXLivePlayer> players = PLAYERS.get(name);
        return players == null ? new ArrayList<TXLivePlayer>() : new ArrayList<>(players);
    }
}
