package com.zalterio.camera.n0;

import androidx.camera.core.impl.l1;
import androidx.camera.core.o1;
import androidx.camera.core.p1;

import java.util.List;

// Camera filter that narrows the camera list through d_2.c using the stored id.
public final class a implements p1 {
    public final String cameraId;

    @Override
    public final List a(List list) {
        // The result is whatever d_2.c returns for this id; an empty list means no camera matched.
        return d_2.c(cameraId, list);
    }

    @Override
    public l1 getIdentifier() {
        return o1.a(this);
    }

    /**
     * The id is kept as given and checked only when the filter runs.
     */
    public a(String cameraId) {
        this.cameraId = cameraId;
    }
}
