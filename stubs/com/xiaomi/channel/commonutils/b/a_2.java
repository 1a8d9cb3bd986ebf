// Stand-in for Xiaomi push's LoggerInterface (obfuscated a_2).
package com.xiaomi.channel.commonutils.b;

public interface a_2 {
    void a(String content);

    void a(String content, Throwable t);

    void b(String tag);
}
