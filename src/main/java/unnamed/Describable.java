package unnamed;

/**
 * 提供描述信息
 */
public interface Describable {

    /**
     * 描述
     */
    public String getDesc();
}
