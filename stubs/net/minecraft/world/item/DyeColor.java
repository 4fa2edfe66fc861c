// Stand-in for Minecraft's DyeColor: only what this mod calls.
package net.minecraft.world.item;

/** The sixteen dye colours, by numeric id and name. */
public enum DyeColor {
    WHITE("white"), ORANGE("orange"), MAGENTA("magenta"), LIGHT_BLUE("light_blue"), YELLOW("yellow"), LIME("lime"),
    PINK("pink"), GRAY("gray"), LIGHT_GRAY("light_gray"), CYAN("cyan"), PURPLE("purple"), BLUE("blue"),
    BROWN("brown"), GREEN("green"), RED("red"), BLACK("black");

    private final String name;

    DyeColor(String name) {
        this.name = name;
    }

    public int getId() { return ordinal(); }
    public String getName() { return name; }

    /** The colour with that id; an unknown id gives WHITE. */
    public static DyeColor byId(int id) {
        return id >= 0 && id < values().length ? values()[id] : WHITE;
    }
}
