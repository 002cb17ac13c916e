/*
 * Two parallel arrays pair font files with display names by index, and each holds twelve entries.
 */
package app.battery;

public class FontNames {
    /**
     * Entry 0 is the only one without a .ttf name.
     */
    public static String[] fontFiles = {
            "moren", "zhong1.ttf", "zhong2.ttf", "zhong3.ttf", "zhong4.ttf", "zhong5.ttf",
            "zhong6.ttf", "ying1.ttf", "ying2.ttf", "ying3.ttf", "ying4.ttf", "ying5.ttf"};
    public static String[] fontNames = {"无", "中文1", "中文2", "中文3", "中文4", "中文5", "中文6", "ying1", "ying2", "ying3", "ying4", "ying5"};
}
