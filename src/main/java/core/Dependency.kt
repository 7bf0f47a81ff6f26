package core

/** A component that others are built on. */
interface Dependency
