package com.dallanex.payplugin.util;

import com.alibaba.fastjson.TypeReference;

import java.util.List;
import java.util.Map;

/**
 * Description: 类来源于FastJson，<code>com.alibaba.fastjson.TypeReference</code><br>
 */
final class MapListTypeRef extends TypeReference<List<Map<String, Object>>> {
}
