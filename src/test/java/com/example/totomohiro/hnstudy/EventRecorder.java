package com.example.totomohiro.hnstudy;

import com.yz.net.bean.event.EventBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.rules.ExternalResource;

import java.util.ArrayList;
import java.util.List;

/** Records the type of each EventBean that the app posts on the default EventBus during a test. */
public class EventRecorder extends ExternalResource {
    private final List<Integer> types = new ArrayList<>();

    @Subscribe
    public void onEvent(EventBean event) {
        types.add(event.getEventType());
    }

    public List<Integer> types() {
        return types;
    }

    @Override
    protected void before() {
        EventBus.getDefault().register(this);
    }

    @Override
    protected void after() {
        EventBus.getDefault().unregister(this);
    }
}
