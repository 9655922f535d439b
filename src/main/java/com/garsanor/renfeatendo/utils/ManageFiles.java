/*
 * Declares an empty final subclass of BaseActitivity that adds no members.
 */
package com.garsanor.renfeatendo.utils;

import com.garsanor.renfeatendo.BaseActitivity;

public final class ManageFiles extends BaseActitivity {
}
