/*
 * A stock androidx FileProvider under its own class name, adding no behaviour.
 */
package com.seltenex.tool;

import androidx.core.content.FileProvider;

public class AttachFileProvider extends FileProvider {

}
