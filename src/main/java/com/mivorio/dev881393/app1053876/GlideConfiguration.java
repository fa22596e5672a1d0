package com.mivorio.dev881393.app1053876;

import com.bumptech.glide.d.a;
import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements a {
    @Override
    public void a(f_2 builder) {
        // Stores PREFER_ARGB_8888, giving four bytes per decoded pixel.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
