#!/usr/bin/env python3
"""Android build steps that Maven has no plug-in for here (no Android SDK, Debian's aapt1 only).

Usage: prepare.py <target dir> <framework-res.apk> [app res dir, default src/main/res]
1. Unpacks each AAR's classes.jar and libs/*.jar into target/classes (test-only AARs into
   target/test-classes), concatenating META-INF/services files.
2. Copies the AARs' res/ folders into target/res/, rewritten into a form aapt1 (API 29) reads.
3. Links the app's res with them: target/resources.ap_ and target/R.txt.
4. Writes R classes: the app's (com.ixtevo.platform, com.ixtevo.architecture) and one per AAR
   package holding only that AAR's symbols, with the linked ids.
"""
import os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

TARGET, FRAMEWORK = sys.argv[1], sys.argv[2]
ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
APP_PACKAGES = ['com.ixtevo.platform', 'com.ixtevo.architecture']
ANDROID_NS = 'http://schemas.android.com/apk/res/android'
M2 = os.path.expanduser('~/.m2/repository')


def aars(folder):
    found = {}
    for base, _, files in os.walk(folder):
        for f in files:
            if f.endswith('.aar'):
                found[os.path.relpath(os.path.join(base, f), folder)] = os.path.join(base, f)
    return found


def unpack_classes(aar, out, services):
    with zipfile.ZipFile(aar) as z:
        jars = [n for n in z.namelist() if n == 'classes.jar' or (n.startswith('libs/') and n.endswith('.jar'))]
        for name in jars:
            tmp = os.path.join(TARGET, 'aar-tmp.jar')
            with open(tmp, 'wb') as f:
                f.write(z.read(name))
            with zipfile.ZipFile(tmp) as j:
                for entry in j.namelist():
                    if entry.endswith('/') or entry.startswith('META-INF/') and not (
                            entry.startswith('META-INF/services/') or entry.endswith('.kotlin_module')):
                        continue
                    data = j.read(entry)
                    if entry.startswith('META-INF/services/'):
                        services.setdefault(entry, []).append(data)
                        continue
                    path = os.path.join(out, entry)
                    os.makedirs(os.path.dirname(path), exist_ok=True)
                    with open(path, 'wb') as f:
                        f.write(data)
            os.remove(tmp)


def write_services(out, services):
    for entry, parts in services.items():
        path = os.path.join(out, entry)
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, 'wb') as f:
            f.write(b'\n'.join(p.rstrip(b'\n') for p in parts) + b'\n')


def public_framework_names():
    dump = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r'spec resource 0x\w+ android:(\w+/[\w.]+): flags=0x40000000', dump))


def folder_api(folder):
    m = re.search(r'-v(\d+)$', folder)
    return int(m.group(1)) if m else 0


class ResourceRewriter:
    """Rewrites library resources that aapt1 with API 29 cannot read."""

    def __init__(self, public):
        self.public = public

    def android_ok(self, kind, name):
        return (kind + '/' + name) in self.public

    def fix_refs(self, text):
        text = text.replace('"@id/', '"@+id/')
        return text

    def copy(self, src, dst):
        macros = {}
        for folder in os.listdir(src):
            if folder.startswith('values'):
                for f in os.listdir(os.path.join(src, folder)):
                    text = open(os.path.join(src, folder, f), encoding='utf-8').read()
                    for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text):
                        macros[name] = value.strip()
        for folder in sorted(os.listdir(src)):
            if folder_api(folder) >= 30:
                continue
            for f in os.listdir(os.path.join(src, folder)):
                path = os.path.join(src, folder, f)
                os.makedirs(os.path.join(dst, folder), exist_ok=True)
                if not f.endswith('.xml'):
                    shutil.copy(path, os.path.join(dst, folder, f))
                    continue
                text = open(path, encoding='utf-8').read()
                text = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], text)
                text = self.fix_refs(text)
                if folder.startswith('values'):
                    text = self.values(text)
                else:
                    text = self.drop_android_attrs(text)
                    text = self.inline(text, dst, folder, f[:-4])
                with open(os.path.join(dst, folder, f), 'w', encoding='utf-8') as out:
                    out.write(text)

    def drop_android_attrs(self, text):
        def attr(m):
            return m.group(0) if self.android_ok('attr', m.group(1)) else ''
        text = re.sub(r'\s+android:(\w+)="[^"]*"', attr, text)
        # @android:color/system_* and other references the API 29 platform does not publish
        text = re.sub(r'\s+[\w:]+="\?android:attr/(\w+)"',
                      lambda m: m.group(0) if self.android_ok('attr', m.group(1)) else '', text)
        return text

    def values(self, text):
        text = re.sub(r'<!--.*?-->', '', text, flags=re.S)
        text = re.sub(r'<macro name="[^"]+">[^<]*</macro>', '', text)
        text = re.sub(r'<id\s[^>]*?name="([^"]+)"[^>]*?/>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" name="\1">\2</item>', text)

        def styleable(m):
            seen, body = set(), []
            for a in re.finditer(r'<attr\s[^>]*?name="([^"]+)"[^>]*?(/>|>.*?</attr>)', m.group(2), re.S):
                name = a.group(1)
                if name in seen:
                    continue
                seen.add(name)
                entry = a.group(0)
                if name.startswith('android:'):
                    if not self.android_ok('attr', name[8:]):
                        continue
                    entry = re.sub(r'\s+format="[^"]*"', '', entry)
                body.append(entry)
            return m.group(1) + '\n'.join(body) + '</declare-styleable>'
        text = re.sub(r'(<declare-styleable[^>]*>)(.*?)</declare-styleable>', styleable, text, flags=re.S)

        def item(m):
            name = re.search(r'name="android:(\w+)"', m.group(1))
            if name and not self.android_ok('attr', name.group(1)):
                return ''
            for kind, ref in re.findall(r'@android:(\w+)/(\w+)', m.group(0)):
                if not self.android_ok(kind, ref):
                    return ''
            for ref in re.findall(r'\?android:attr/(\w+)', m.group(0)):
                if not self.android_ok('attr', ref):
                    return ''
            return m.group(0)
        text = re.sub(r'(<item [^>]*>)(.*?)</item>', item, text, flags=re.S)
        text = re.sub(r'<(color|drawable) name="[^"]+">@android:\w+/(?!transparent|black|white)\w+</\1>',
                      lambda m: m.group(0) if all(self.android_ok(k, r) for k, r in re.findall(r'@android:(\w+)/(\w+)', m.group(0))) else '', text)
        return text

    def inline(self, text, dst, folder, base):
        """<aapt:attr name="android:x"><y .../></aapt:attr> becomes android:x="@folder/base_n" in its own file."""
        count = [0]

        def move(m):
            count[0] += 1
            name = '%s__inline_%d' % (base, count[0])
            attr, body = m.group(1), m.group(2).strip()
            kind = 'drawable' if body.startswith(('<vector', '<shape', '<selector', '<layer', '<animated', '<bitmap', '<ripple', '<inset', '<clip')) else \
                'animator' if body.startswith(('<objectAnimator', '<set', '<animator', '<propertyValuesHolder')) else \
                'interpolator' if 'Interpolator' in body.split()[0] else 'drawable'
            body = re.sub(r'^<(\w+)', r'<\1 xmlns:android="%s"' % ANDROID_NS, body, count=1) if 'xmlns:android' not in body else body
            body = re.sub(r'^<(\w+)', r'<\1 xmlns:aapt="http://schemas.android.com/aapt"', body, count=1) if 'aapt:' in body else body
            os.makedirs(os.path.join(dst, kind), exist_ok=True)
            sub = self.inline(body, dst, kind, name)
            with open(os.path.join(dst, kind, name + '.xml'), 'w', encoding='utf-8') as out:
                out.write('<?xml version="1.0" encoding="utf-8"?>\n' + sub)
            return ' %s="@%s/%s">' % (attr, kind, name)
        previous = None
        while previous != text:
            previous = text
            text = re.sub(r'>\s*<aapt:attr name="([^"]+)">\s*((?:(?!<aapt:attr).)*?)\s*</aapt:attr>', move, text, count=1, flags=re.S)
        return text


def aar_package(manifest):
    return re.search(r'package="([^"]+)"', manifest).group(1)


def pom_deps(rel):
    pom = os.path.join(M2, rel[:-4] + '.pom')
    if not os.path.exists(pom):
        return []
    root = ET.parse(pom).getroot()
    ns = '{http://maven.apache.org/POM/4.0.0}'
    return [(d.findtext(ns + 'groupId'), d.findtext(ns + 'artifactId')) for d in root.iter(ns + 'dependency')]


def order_dependents_first(main):
    """Orders AARs so that each comes before the libraries it depends on (aapt1: first match wins)."""
    ga = {}
    for rel in main:
        parts = rel.split(os.sep)
        ga[('.'.join(parts[:-3]), parts[-3])] = rel
    deps = {rel: [ga[d] for d in pom_deps(rel) if d in ga] for rel in main}
    done, order = set(), []

    def visit(rel):
        if rel in done:
            return
        done.add(rel)
        for d in deps[rel]:
            visit(d)
        order.append(rel)
    for rel in sorted(main):
        visit(rel)
    return list(reversed(order))


def read_rtxt(path):
    symbols = []
    for line in open(path):
        parts = line.split(None, 3)
        if len(parts) == 4:
            symbols.append(tuple(parts))
    return symbols


def library_r(package, lib_symbols, app_values, out_dir):
    """An R for a library package: its own symbols with the app's linked ids.

    An AAR's R.txt carries 0x0 or placeholder ids for its own attributes and real ids only for the
    platform's (0x01...), so each styleable is rebuilt from its index fields' attribute names and
    sorted by the linked ids.
    """
    lines = ['package %s;' % package, '', 'public final class R {']
    by_kind = {}
    for t, k, n, v in lib_symbols:
        by_kind.setdefault(k, []).append((t, n, v))
    for kind, entries in sorted(by_kind.items()):
        lines.append('  public static final class %s {' % kind)
        arrays = {n: [x.strip() for x in v.strip('{} \n').split(',') if x.strip()] for t, n, v in entries if t == 'int[]'}
        owners = {}
        for t, n, v in entries:
            if t != 'int[]' and kind == 'styleable':
                owner = max((a for a in arrays if n.startswith(a + '_')), key=len, default=None)
                if owner:
                    owners[n] = (owner, int(v), n[len(owner) + 1:])
        order = {}
        for name, ids in arrays.items():
            linked = list(ids)
            for owner, index, attr in owners.values():
                if owner == name and index < len(linked) and int(linked[index], 16) >> 24 != 0x01:
                    linked[index] = app_values.get(('attr', attr), '0')
            pairs = sorted(zip(linked, range(len(linked))), key=lambda p: int(p[0], 16))
            order[name] = {old: new for new, (_, old) in enumerate(pairs)}
            lines.append('    public static final int[] %s = { %s };' % (name, ', '.join(p[0] for p in pairs)))
        for t, n, v in entries:
            if t == 'int[]':
                continue
            if n in owners:
                owner, index, _ = owners[n]
                value = str(order[owner].get(index, index))
            else:
                value = app_values.get((kind, n), v.strip())
            lines.append('    public static final int %s = %s;' % (n, value))
        lines.append('  }')
    lines.append('}')
    path = os.path.join(out_dir, package.replace('.', '/'), 'R.java')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'w') as f:
        f.write('\n'.join(lines) + '\n')


def main():
    main_aars = aars(os.path.join(TARGET, 'aar/main'))
    all_aars = aars(os.path.join(TARGET, 'aar/all'))
    classes, test_classes = os.path.join(TARGET, 'classes'), os.path.join(TARGET, 'test-classes')
    services, test_services = {}, {}
    for rel, path in sorted(all_aars.items()):
        if rel in main_aars:
            unpack_classes(path, classes, services)
        else:
            unpack_classes(path, test_classes, test_services)
    write_services(classes, services)
    write_services(test_classes, test_services)

    rewriter = ResourceRewriter(public_framework_names())
    res_root = os.path.join(TARGET, 'res')
    shutil.rmtree(res_root, ignore_errors=True)
    libs = []
    for rel in order_dependents_first(main_aars):
        with zipfile.ZipFile(main_aars[rel]) as z:
            names = z.namelist()
            package = aar_package(z.read('AndroidManifest.xml').decode('utf-8'))
            key = re.sub(r'\W', '_', os.path.basename(rel)[:-4])
            unpacked = os.path.join(TARGET, 'aar-unpacked', key)
            shutil.rmtree(unpacked, ignore_errors=True)
            z.extractall(unpacked, [n for n in names if n.startswith('res/') or n == 'R.txt'])
        lib = {'package': package, 'res': None, 'rtxt': os.path.join(unpacked, 'R.txt')}
        if os.path.isdir(os.path.join(unpacked, 'res')):
            lib['res'] = os.path.join(res_root, key)
            rewriter.copy(os.path.join(unpacked, 'res'), lib['res'])
        libs.append(lib)

    app_res = os.path.join(res_root, 'app')
    shutil.copytree(sys.argv[3] if len(sys.argv) > 3 else os.path.join(ROOT, 'src/main/res'), app_res)
    for base, _, files in os.walk(app_res):
        for f in files:
            if f.endswith('.xml'):
                p = os.path.join(base, f)
                text = open(p, encoding='utf-8').read()
                open(p, 'w', encoding='utf-8').write(rewriter.fix_refs(text))

    gen = os.path.join(TARGET, 'generated-sources/r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '--auto-add-overlay', '-m', '-J', gen,
           '-M', os.path.join(ROOT, 'src/main/AndroidManifest.xml'), '-S', app_res]
    for lib in libs:
        if lib['res']:
            cmd += ['-S', lib['res']]
    cmd += ['-I', FRAMEWORK, '-F', os.path.join(TARGET, 'resources.ap_'), '--output-text-symbols', TARGET]
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stderr)
        sys.exit(result.returncode)

    app_symbols = read_rtxt(os.path.join(TARGET, 'R.txt'))
    app_values = {(k, n): v.strip() for t, k, n, v in app_symbols if t == 'int'}
    app_r = open(os.path.join(gen, 'com/ixtevo/platform/R.java')).read()
    for package in APP_PACKAGES[1:]:
        path = os.path.join(gen, package.replace('.', '/'), 'R.java')
        os.makedirs(os.path.dirname(path), exist_ok=True)
        open(path, 'w').write(app_r.replace('package com.ixtevo.platform;', 'package %s;' % package, 1))
    by_package = {}
    for lib in libs:
        if lib['package'] not in APP_PACKAGES and os.path.exists(lib['rtxt']):
            by_package.setdefault(lib['package'], {}).update({(s[1], s[2]): s for s in read_rtxt(lib['rtxt'])})
    for package, symbols in by_package.items():
        library_r(package, list(symbols.values()), app_values, gen)


main()
