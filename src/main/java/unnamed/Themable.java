package unnamed;

/**
 * Contract for views or contexts that opt into theming and restyle themselves.
 */
public interface Themable {

    /**
     * 接口业务方，应用主题资源；
     */
    void applyTheme();

    /**
     * 业务方返回是否应用主题
     */
    boolean isThemeEnable();

}
