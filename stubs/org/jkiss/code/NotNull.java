// Stand-in for the host platform's annotation.
package org.jkiss.code;

public @interface NotNull {
}
