// Example on the stand-in host: loads the mod with Curios and both Kaleidoscope mods, plays one death and the owner's
// pickups, and asks the patched millstone about a live and a removed mob.
import java.lang.reflect.Method;
import java.util.List;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.fml.loading.moddiscovery.ModInfo;
import top.theillusivec4.curios.api.CuriosApi;

public class Example {

    public static void main(String[] args) throws Exception {
        FMLLoader.load(new ModInfo("curios", "9.0.15", "curios.jar"), new ModInfo("kaleidoscope_cookery", "1.6.0", "cookery.jar"),
                new ModInfo("kaleidoscope_compat", "2.9.7-neoforge+mc1.21.1-Patch", "compat.jar"));
        ServerPlayer player = new ServerPlayer(new ServerLevel());
        player.setPos(10, 64, -5);
        List<ItemStack> main = player.getInventory().items, armor = player.getInventory().armor, rings = CuriosApi.addSlots(player, "ring", 2).stacks;
        main.set(7, new ItemStack(new Item("bread", 64), 12));
        armor.set(3, new ItemStack(new Item("iron_helmet", 1), 1));
        player.getInventory().offhand.set(0, new ItemStack(new Item("shield", 1), 1));
        rings.set(1, new ItemStack(new Item("gold_ring", 1), 1));
        String slots = "main[7] %s, armor[3] %s, offhand %s, ring[1] %s%n";
        System.out.printf("before death: " + slots, main.get(7), armor.get(3), player.getInventory().offhand.get(0), rings.get(1));
        for (ItemEntity drop : player.die()) {
            System.out.printf("drop %s at (%.1f, %.1f, %.1f), velocity (%.1f, %.1f, %.1f)%n", drop.getItem(), drop.getX(), drop.getY(), drop.getZ(), drop.dx, drop.dy, drop.dz);
            drop.playerTouch(player);
        }
        System.out.printf("after the pickups: " + slots, main.get(7), armor.get(3), player.getInventory().offhand.get(0), rings.get(1));

        Class<?> millstone = FMLLoader.loadTransformed("com.github.ysbbbbbb.kaleidoscopecookery.blockentity.kitchen.MillstoneBlockEntity");
        Method canBindEntity = millstone.getMethod("canBindEntity", Mob.class);
        Mob removed = new Mob();
        removed.discard();
        Object block = millstone.getConstructor().newInstance();
        System.out.println("patched millstone canBindEntity(Mob): live " + canBindEntity.invoke(block, new Mob()) + ", removed " + canBindEntity.invoke(block, removed));
    }
}
