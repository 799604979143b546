package net.ixtetra.subway;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        /**
         * Permission name scoped under this application's package.
         */
        public static final String C2D_MESSAGE="net.ixtetra.subway.permission.C2D_MESSAGE";
    }
}
