package com.kakao.s2;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the S2 event-log SDK's event: who, to whom, what action, with which properties. */
public final class Event {
    private final long timestamp;
    private final String from;
    private final String to;
    private final String action;
    private final Map<String, Object> props;

    private Event(Builder builder) {
        this.timestamp = builder.timestamp;
        this.from = builder.from;
        this.to = builder.to;
        this.action = builder.action;
        this.props = new HashMap<>(builder.props);
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getAction() {
        return action;
    }

    public Map<String, Object> getProps() {
        return props;
    }

    public static final class Builder {
        private long timestamp;
        private String from;
        private String to;
        private String action;
        private final Map<String, Object> props = new HashMap<>();

        public Builder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder setFrom(String from) {
            this.from = from;
            return this;
        }

        public Builder setTo(String to) {
            this.to = to;
            return this;
        }

        public Builder setAction(String action) {
            this.action = action;
            return this;
        }

        public Builder setProps(Map<String, ?> props) {
            if (props != null) {
                this.props.putAll(props);
            }
            return this;
        }

        public Event build() {
            return new Event(this);
        }
    }
}
