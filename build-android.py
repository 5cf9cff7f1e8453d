#!/usr/bin/env python3
"""Build helper run by Maven in generate-sources (see pom.xml).

1. Links src/main/java, minus the files listed in not-compiled.txt, into target/src-main.
2. Unpacks each AAR of target/aars: its classes into target/classes, its res/ into target/aar-res
   (rewritten where Debian's aapt1 can't read newer resource syntax).
3. Runs aapt once: com.jaldalin.app.us.R, target/resources.ap_ and the merged symbols.
4. Writes one compact R class per library package from the library's R.txt and the merged ids.
5. Makes target/kotlin-parcelize-plugin.jar for @Parcelize: the published parcelize compiler
   plugin with Gradle's shaded IntelliJ package names mapped back to the ones of the compiler the
   Maven plugin runs.
Usage: build-android.py <android-all.jar>
"""
import glob, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.abspath(__file__))
T = os.path.join(ROOT, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
GEN = os.path.join(T, 'generated-sources', 'aapt')


def link_sources():
    out = os.path.join(T, 'src-main')
    shutil.rmtree(out, ignore_errors=True)
    src = os.path.join(ROOT, 'src', 'main', 'java')
    with open(os.path.join(ROOT, 'not-compiled.txt')) as f:
        skip = {l.split('#')[0].strip() for l in f} - {''}
    for d, _, files in os.walk(src):
        for n in files:
            rel = os.path.relpath(os.path.join(d, n), src)
            if rel not in skip:
                os.makedirs(os.path.join(out, os.path.dirname(rel)), exist_ok=True)
                os.symlink(os.path.join(d, n), os.path.join(out, rel))


def fix_values(text):
    text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                  r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
    text = re.sub(r'<attr\s[^>]*name="(android:\w+)"[^>]*?(/?)>',
                  lambda m: f'<attr name="{m.group(1)}"{m.group(2)}>', text)

    def dedupe(m):
        seen, out = set(), []
        for line in m.group(0).split('\n'):
            a = re.search(r'<attr name="([^"]+)"\s*/>', line)
            if a and a.group(1) in seen:
                continue
            if a:
                seen.add(a.group(1))
            out.append(line)
        return '\n'.join(out)
    return re.sub(r'<declare-styleable[^>]*>.*?</declare-styleable>', dedupe, text, flags=re.S)


def unpack_aars():
    """AARs of the main class path go to target/classes with their resources; test-only ones
    (in target/aars-test only) to target/test-classes, without resources."""
    libs = []
    main = {os.path.basename(a) for a in glob.glob(os.path.join(T, 'aars', '*.aar'))}
    for aar in sorted(glob.glob(os.path.join(T, 'aars-test', '*.aar'))):
        name = os.path.basename(aar)[:-4]
        test = name + '.aar' not in main
        classes = os.path.join(T, 'test-classes' if test else 'classes')
        os.makedirs(classes, exist_ok=True)
        dest = os.path.join(T, 'aar-res', name)
        stamp = os.path.join(dest, '.stamp')
        with zipfile.ZipFile(aar) as z:
            manifest = z.read('AndroidManifest.xml').decode()
            pkg = re.search(r'package="([^"]+)"', manifest).group(1)
            macros = {}
            for entry in z.namelist():
                if entry.startswith('res/values'):
                    macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', z.read(entry).decode('utf-8')))
            if not os.path.exists(stamp):
                shutil.rmtree(dest, ignore_errors=True)
                for entry in z.namelist():
                    if entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                        jar = os.path.join(dest, entry)
                        os.makedirs(os.path.dirname(jar), exist_ok=True)
                        with open(jar, 'wb') as f:
                            f.write(z.read(entry))
                        with zipfile.ZipFile(jar) as j:
                            j.extractall(classes, [e for e in j.namelist() if (e.endswith('.class') and not e.startswith('META-INF'))
                                                 or (e.startswith('META-INF/') and e.endswith('.kotlin_module'))])
                    elif entry.startswith('res/') and not entry.endswith('/') and not test:
                        qual = entry.split('/')[1]
                        if re.search(r'-v(3[1-9]|[4-9]\d)\b', qual):
                            continue
                        data = z.read(entry)
                        if entry.endswith('.xml'):
                            text = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], data.decode('utf-8'))
                            if qual.startswith('values'):
                                text = fix_values(text)
                            else:
                                text = re.sub(r'"@id/', '"@+id/', text)
                            data = text.encode('utf-8')
                        path = os.path.join(dest, entry)
                        os.makedirs(os.path.dirname(path), exist_ok=True)
                        with open(path, 'wb') as f:
                            f.write(data)
                    elif entry == 'R.txt' and not test:
                        os.makedirs(dest, exist_ok=True)
                        with open(os.path.join(dest, 'R.txt'), 'wb') as f:
                            f.write(z.read(entry))
                os.makedirs(dest, exist_ok=True)
                open(stamp, 'w').close()
        if not test:
            libs.append((pkg, dest))
    return libs


def android_extra(android_all, res_dirs):
    """A package 'android' declaring the framework attrs newer than framework-res.apk (API 29)."""
    used = set()
    for d in res_dirs:
        for f in glob.glob(os.path.join(d, '**', '*.xml'), recursive=True):
            with open(f, encoding='utf-8') as fh:
                used.update(re.findall(r'android:(\w+)', fh.read()))
    dump = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], capture_output=True, text=True).stdout
    known = set(re.findall(r'android:attr/(\w+):', dump))
    javap = subprocess.run(['javap', '-constants', '-cp', android_all, 'android.R$attr'],
                           capture_output=True, text=True).stdout
    ids = dict(re.findall(r'int (\w+) = (-?\d+);', javap))
    new = sorted(a for a in used - known if a in ids)
    out = os.path.join(T, 'android-extra')
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(os.path.join(out, 'res', 'values'))
    with open(os.path.join(out, 'AndroidManifest.xml'), 'w') as f:
        f.write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
    with open(os.path.join(out, 'res', 'values', 'attrs.xml'), 'w') as f:
        f.write('<resources>\n' + ''.join(
            f'  <attr name="{a}" format="reference|string|integer|boolean|color|float|dimension|fraction|enum|flags"/>\n'
            f'  <public type="attr" name="{a}" id="0x{int(ids[a]) & 0xffffffff:08x}"/>\n' for a in new) + '</resources>\n')
    apk = os.path.join(out, 'android-extra.apk')
    subprocess.run(['aapt', 'package', '-f', '-x', '-M', os.path.join(out, 'AndroidManifest.xml'),
                    '-S', os.path.join(out, 'res'), '-I', FRAMEWORK, '-F', apk], check=True)
    return apk


def run_aapt(libs, android_all):
    app_res = os.path.join(ROOT, 'src', 'main', 'res')
    lib_res = [os.path.join(d, 'res') for _, d in libs if os.path.isdir(os.path.join(d, 'res'))]
    extra = android_extra(android_all, lib_res + [app_res])
    os.makedirs(GEN, exist_ok=True)
    symbols = os.path.join(T, 'aapt-symbols')
    os.makedirs(symbols, exist_ok=True)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-J', GEN, '-M', os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml'),
           '-I', FRAMEWORK, '-I', extra, '--output-text-symbols', symbols,
           '-F', os.path.join(T, 'resources.ap_')]
    for r in [app_res] * os.path.isdir(app_res) + lib_res:
        cmd += ['-S', r]
    assets = os.path.join(ROOT, 'src', 'main', 'assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    subprocess.run(cmd, check=True)
    return os.path.join(symbols, 'R.txt')


def library_r(libs, merged_txt):
    merged = {}
    with open(merged_txt) as f:
        for line in f:
            kind, typ, name, value = line.rstrip('\n').split(' ', 3)
            merged[(typ, name)] = (kind, value)
    fields = {}
    for pkg, d in libs:
        txt = os.path.join(d, 'R.txt')
        if not os.path.exists(txt):
            continue
        with open(txt) as f:
            for line in f:
                parts = line.split(' ', 3)
                if len(parts) == 4 and (parts[1], parts[2]) in merged:
                    fields.setdefault(pkg, {}).setdefault(parts[1], set()).add(parts[2])
    for pkg, types in fields.items():
        body = []
        for typ in sorted(types):
            body.append(f'  public static final class {typ} {{')
            for name in sorted(types[typ]):
                kind, value = merged[(typ, name)]
                body.append(f'    public static final {kind} {name} = {value};')
            body.append('  }')
        path = os.path.join(GEN, *pkg.split('.'), 'R.java')
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, 'w') as f:
            f.write(f'package {pkg};\n\npublic final class R {{\n' + '\n'.join(body) + '\n}\n')


def navigation_alias():
    """aapt1 has no res/navigation: the graphs live in res/xml, and R.navigation names them."""
    r_java = os.path.join(GEN, 'com', 'jaldalin', 'app', 'us', 'R.java')
    graphs = [os.path.basename(f)[:-4] for f in glob.glob(os.path.join(ROOT, 'src', 'main', 'res', 'xml', '*.xml'))
              if '<navigation' in open(f, encoding='utf-8').read()]
    if not graphs or not os.path.exists(r_java):
        return
    with open(r_java, encoding='utf-8') as f:
        text = f.read()
    body = ''.join(f'        public static final int {g} = R.xml.{g};\n' for g in sorted(graphs))
    alias = '    public static final class navigation {\n' + body + '    }\n'
    i = text.rindex('}')
    with open(r_java, 'w', encoding='utf-8') as f:
        f.write(text[:i] + alias + text[i:])


def unshade_class(data, old=b'org/jetbrains/kotlin/com/intellij/', new=b'com/intellij/'):
    """Rewrites the UTF8 entries of a class file's constant pool; the rest is copied unchanged."""
    out = bytearray(data[:10])
    count = int.from_bytes(data[8:10], 'big')
    pos, i = 10, 1
    sizes = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}
    while i < count:
        tag = data[pos]
        if tag == 1:
            length = int.from_bytes(data[pos + 1:pos + 3], 'big')
            text = data[pos + 3:pos + 3 + length].replace(old, new).replace(old.replace(b'/', b'.'), new.replace(b'/', b'.'))
            out += bytes([1]) + len(text).to_bytes(2, 'big') + text
            pos += 3 + length
        else:
            out += data[pos:pos + 1 + sizes[tag]]
            pos += 1 + sizes[tag]
        i += 2 if tag in (5, 6) else 1
    return bytes(out + data[pos:])


def parcelize_plugin():
    src = glob.glob(os.path.join(T, 'plugins', 'kotlin-parcelize-compiler-*.jar'))
    dest = os.path.join(T, 'kotlin-parcelize-plugin.jar')
    if not src or (os.path.exists(dest) and os.path.getmtime(dest) >= os.path.getmtime(src[0])):
        return
    with zipfile.ZipFile(src[0]) as zin, zipfile.ZipFile(dest, 'w', zipfile.ZIP_DEFLATED) as zout:
        for entry in zin.infolist():
            data = zin.read(entry)
            zout.writestr(entry, unshade_class(data) if entry.filename.endswith('.class') else data)


def main():
    link_sources()
    libs = unpack_aars()
    library_r(libs, run_aapt(libs, sys.argv[1]))
    navigation_alias()
    parcelize_plugin()


if __name__ == '__main__':
    main()
