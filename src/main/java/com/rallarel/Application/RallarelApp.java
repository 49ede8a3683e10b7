package com.rallarel.Application;

import a.o.a_2;
import a.o.b_2;

public class RallarelApp extends b_2 {

    @Override
    public void onCreate() {
        super.onCreate();
        a_2.l(this);
    }
}
