package sg.bigo.apm.base;

import java.util.Map;

/**
 * 可Map化的接口。
 */
public interface Mappable {


    /**
     * 将自身转化为一组键值对
     *
     * @return map
     */
    Map<String, String> toMap();
}
