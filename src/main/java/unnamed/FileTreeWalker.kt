/*
 * Walks a file tree lazily as a Sequence. Each iterator() call starts a fresh walk from start,
 * with its own stack of nodes, and each node hands out entries through next(). A top-down node
 * returns its directory before the children, and a bottom-up node returns it after them. A start
 * that is a plain file yields only itself, and a start that is neither a file nor a directory
 * yields nothing.
 */
package unnamed

import java.io.File
import java.util.ArrayDeque
import kotlin.io.FileWalkDirection

class FileTreeWalker(val start: File, val direction: FileWalkDirection) : Sequence<File> {

    /**
     * computeNext compares this with the stack size. Once the stack is that deep, directories are
     * returned as plain entries and are not entered.
     */
    val maxDepth: Int = Int.MAX_VALUE

    abstract class WalkNode(val root: File) {
        abstract fun next(): File?
    }

    abstract class DirNode(rootDir: File) : WalkNode(rootDir)

    override fun iterator(): Iterator<File> = FileIterator()

    inner class FileIterator : FileTreeWalkIterator<File>() {
        val stack = ArrayDeque<WalkNode>()

        init {
            when {
                start.isDirectory -> stack.push(directoryNode(start))
                start.isFile -> stack.push(FileNode(start))
                else -> done()
            }
        }

        /**
         * Takes the next file from the node on top of the stack. A directory found inside a node
         * gets a node of its own, which hands out the directory itself in the walk's order; a
         * finished node is popped.
         */
        override fun computeNext() {
            while (true) {
                // An empty stack ends the iteration.
                val node = stack.peek() ?: return done()
                val file = node.next()
                if (file == null) {
                    stack.pop()
                } else if (file == node.root || !file.isDirectory || stack.size >= maxDepth) {
                    return setNext(file)
                } else {
                    stack.push(directoryNode(file))
                }
            }
        }

        fun directoryNode(root: File) = when (direction) {
            FileWalkDirection.TOP_DOWN -> TopDownDirNode(root)
            FileWalkDirection.BOTTOM_UP -> BottomUpDirNode(root)
        }

        inner class TopDownDirNode(rootDir: File) : DirNode(rootDir) {
            var rootVisited = false
            var children: Array<File>? = null
            var childIndex = 0

            override fun next(): File? {
                if (!rootVisited) {
                    rootVisited = true
                    return root
                } else {
                    val c = children
                    // Children are listed on the first request after the root and handed out in
                    // listFiles order. A failed or empty listing ends the node after the root
                    // alone.
                    if (c == null || childIndex < c.size) {
                        if (children == null) {
                            children = root.listFiles()
                            if (children == null) {
                                return null
                            }
                            if (children!!.isEmpty()) {
                                return null
                            }
                        }

                        return children!![childIndex++]
                    }
                }

                return null
            }
        }

        inner class BottomUpDirNode(rootDir: File) : DirNode(rootDir) {
            var rootVisited = false
            var children: Array<File>? = null
            var childIndex = 0
            var listFailed = false

            override fun next(): File? {
                // listFailed stops a null listing from being retried on every call. The root is
                // still returned afterwards, so an unreadable directory yields just itself.
                if (!listFailed && children == null) {
                    children = root.listFiles()
                    if (children == null) {
                        listFailed = true
                    }
                }

                if (children != null && childIndex < children!!.size) {
                    return children!![childIndex++]
                }

                if (!rootVisited) {
                    rootVisited = true
                    return root
                }

                return null
            }
        }

        /**
         * Returns its file once and then null, so it is popped on the following call.
         */
        inner class FileNode(rootFile: File) : WalkNode(rootFile) {
            var visited = false

            override fun next(): File? {
                if (visited) return null

                visited = true
                return root
            }
        }
    }
}
