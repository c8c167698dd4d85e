// Stand-in for the game's RenderPipeline: its name and the fragment shader it is built from.
package com.mojang.renderpearl.api.pipeline;

import net.minecraft.resources.Identifier;

public record RenderPipeline(String name, Identifier fragmentShader) {
    public RenderPipeline(String name) {
        this(name, null);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private Identifier location, fragmentShader;

        public Builder withBindGroupLayout(Object layout) {
            return this;
        }

        public Builder withLocation(Identifier location) {
            this.location = location;
            return this;
        }

        public Builder withVertexShader(String shader) {
            return this;
        }

        public Builder withFragmentShader(Identifier shader) {
            this.fragmentShader = shader;
            return this;
        }

        public Builder withColorTargetState(ColorTargetState state) {
            return this;
        }

        public Builder withPrimitiveTopology(PrimitiveTopology topology) {
            return this;
        }

        /**
         * Only the location and fragment shader are kept, while the layout, vertex shader, colour
         * state and topology are dropped.
         */
        public RenderPipeline build() {
            return new RenderPipeline(location.toString(), fragmentShader);
        }
    }
}
