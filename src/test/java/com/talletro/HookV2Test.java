/*
 * Tests the hook-v2 layer: integrations attach one tick after enable, and EliteMobs and
 * BetterStructures decisions are cached per structure window with negative coordinates floored. It
 * also checks that HookConfigLoader clamps values and fills defaults whether the section is
 * disabled or absent.
 */
package com.talletro;

import static org.junit.jupiter.api.Assertions.*;

import com.eldato.hook.v2.HookContext;
import com.eldato.hook.v2.config.HookConfig;
import com.eldato.hook.v2.config.HookConfigLoader;
import com.eldato.hook.v2.integration.known.BetterStructuresIntegration;
import com.eldato.hook.v2.integration.known.EliteMobsIntegration;
import com.eldato.hook.v2.policy.PolicyDecision;

import java.util.List;
import java.util.function.BiFunction;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class HookV2Test extends ServerTest {

    @Test
    void integrationAttachesAtTheNextTickAndDecisionsAreCachedPerWindow() throws Exception {
        PulseHook hook = start("EliteMobs");
        // Attaching is deferred: nothing is logged during onEnable, only once the scheduler ticks.
        assertFalse(logs.contains("[HookV2] Attached: EliteMobs"));
        tick();
        assertTrue(logs.contains("[HookV2] Attached: EliteMobs"));

        EliteMobsIntegration elite = new EliteMobsIntegration(hook, hook.getHookContext());
        Location at = new Location(world, 1, 64, 1);
        PolicyDecision first = elite.decide(new Player(at, true), at);
        assertTrue(first.allowed());
        assertEquals("passive-ok", first.reason());
        // The second call, with a different player flag and a location in the same window as 1,
        // 64, 1, gets back the very object cached by the first.
        assertSame(first, elite.decide(new Player(at, false), new Location(world, 14, 70, 14)));
        // A null location yields a not-allowed "invalid" decision instead of the cached one.
        PolicyDecision invalid = elite.decide(new Player(at, true), null);
        assertFalse(invalid.allowed());
        assertEquals("invalid", invalid.reason());
    }

    @Test
    void windowsBelowZeroAreFloored() throws Exception {
        PulseHook hook = start();
        HookContext context = hook.getHookContext();
        List<BiFunction<Player, Location, PolicyDecision>> integrations = List.of(
                new EliteMobsIntegration(hook, context)::decide, new BetterStructuresIntegration(hook, context)::decide);
        for (BiFunction<Player, Location, PolicyDecision> decide : integrations) {
            // A fresh world per integration keeps each pass from reading windows cached in an
            // earlier pass.
            World own = new World("world-" + integrations.indexOf(decide));
            decide.apply(new Player(null, false), new Location(own, -1, 64, -1));
            assertEquals("passive-ok", decide.apply(new Player(null, true), new Location(own, 0, 64, 0)).reason());
            // "offline" is the decision cached by the call at -1, -1, so -15 and -1 share a
            // window. Truncating toward zero would have put -1 into window 0, and the call at 0
            // would then have returned that cached decision.
            assertEquals("offline", decide.apply(new Player(null, true), new Location(own, -15, 64, -15)).reason());
        }
    }

    @Test
    void disabledHookV2StaysOffAndValuesOutOfRangeAreClamped() throws Exception {
        writeConfig("""
                hook-v2:
                  enabled: false
                  mode: AGGRESSIVE
                  structure-window: {size: 100, ttl-ms: 100, max-entries: 1}
                  policy: {max-offloads-per-tick: 5}
                """);
        PulseHook hook = start();
        assertNull(hook.getHookContext());
        assertTrue(logs.contains("[HookV2] Disabled (hook-v2.enabled=false)."));
        // Even with hook-v2 disabled, the loader clamps: size 100 down to 63, ttl 100 up to 250,
        // max-entries 1 up to 1024 and max-offloads 5 up to 10. The mode is kept, and the keys the
        // YAML leaves out come back as true, true, false.
        assertEquals(new HookConfig(false, "AGGRESSIVE", 63, 250, 1024, true, true, false, 10), HookConfigLoader.load(hook));
    }

    @Test
    void missingSectionLoadsDisabledDefaults() throws Exception {
        writeConfig("other: 1\n");
        PulseHook hook = start();
        assertNull(hook.getHookContext());
        // With no hook-v2 section, every field takes its default and enabled is false.
        assertEquals(new HookConfig(false, "PASSIVE", 15, 5000, 50000, true, true, false, 250), HookConfigLoader.load(hook));
    }
}
