// Stand-in for SVGAPlayer's SVGACallback (obfuscated: a=onPause, b=onFinished, c=onRepeat).
package com.opensource.svgaplayer;

public interface SVGACallback {
    void a();

    void onStep(int frame, double percentage);

    void b();

    void c();
}
